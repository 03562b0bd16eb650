/*
 * Supplies FileRepository objects for injection: get() and newRepository() build a fresh
 * repository on each call, while create() returns the one shared factory.
 */
package com.hikvision.filebrowser.data.repository;

public final class FileRepositoryFactory implements dagger.internal.Factory<FileRepository> {
  /**
   * The factory holds no state, so one instance serves every create() call; get() still builds a
   * new FileRepository each time.
   */
  private static final FileRepositoryFactory INSTANCE = new FileRepositoryFactory();

  @Override
  public FileRepository get() {
    return newRepository();
  }

  public FileRepository newRepository() {
    return new FileRepository();
  }

  public static FileRepositoryFactory create() {
    return INSTANCE;
  }

  /**
   * Static route to the same result, building a repository without going through a factory
   * instance.
   */
  public static FileRepository provideRepository() {
    return new FileRepository();
  }
}
