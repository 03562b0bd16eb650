package com.hikvision.filebrowser.data.repository;

public final class RepositoryFactory implements dagger.internal.Factory<FileRepository> {
  /**
   * The factory holds no state, so one instance serves every create() call; get() still builds a
   * new FileRepository each time.
   */
  private static final RepositoryFactory INSTANCE = new RepositoryFactory();

  @Override
  public FileRepository get() {
    return newRepository();
  }

  public FileRepository newRepository() {
    return new FileRepository();
  }

  public static RepositoryFactory create() {
    return INSTANCE;
  }

  public static FileRepository provideRepository() {
    return new FileRepository();
  }
}
