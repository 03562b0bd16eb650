/*
 * Wires the application's object graph with Dagger. A builder seeded with the application creates
 * this component, whose setup makes one shared file repository provider and nine providers of
 * per-screen subcomponent builders. Injecting the application gives it dispatching injectors over
 * a class-keyed map of those builder providers. When an activity, fragment or dialog later asks
 * for injection, its class picks a builder, which is seeded with that instance, builds a
 * subcomponent and fills the instance's fields. Subcomponents are inner classes reading the outer
 * repository provider, so every presenter they build receives the same one.
 */
package app.di;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import app.di2.DecompressDialogModule;
import app.di2.DetailDialogModule;
import app.di2.FBSettingFactory;
import app.di2.FileExplorerDialogModule;
import app.di2.FilesFragmentModule;
import app.di2.MainActivityModule;
import app.di2.MainActivityProvidesModule;
import app.di2.NameInputDialogModule;
import app.di2.ProgressDialogModule;
import app.di2.ProgressNoLimitDialogModule;
import app.di2.TextDialogModule;

import com.hikvision.filebrowser.common.HikApplication;
import com.hikvision.filebrowser.data.repository.FileRepository;
import com.hikvision.filebrowser.data.repository.FileRepositoryFactory;
import com.hikvision.filebrowser.presentation.model.FBSetting;
import com.hikvision.filebrowser.presentation.presenter.FileListPresenter;
import com.hikvision.filebrowser.presentation.presenter.FilesPresenter;
import com.hikvision.filebrowser.presentation.presenter.FilesPresenterFactory;
import com.hikvision.filebrowser.presentation.presenter.FileListPresenterFactory;
import com.hikvision.filebrowser.presentation.presenter.FileSizePresenter;
import com.hikvision.filebrowser.presentation.presenter.FileSizePresenterFactory;
import com.hikvision.filebrowser.presentation.presenter.SDCardPresenter;
import com.hikvision.filebrowser.presentation.presenter.SDCardPresenterFactory;
import com.hikvision.filebrowser.view.activity.MainActivity;
import com.hikvision.filebrowser.view.activity.MainActivity_MembersInjector;
import com.hikvision.filebrowser.view.dialog.DecompressDialog;
import com.hikvision.filebrowser.view.dialog.DetailDialog;
import com.hikvision.filebrowser.view.dialog.DetailDialog_MembersInjector;
import com.hikvision.filebrowser.view.dialog.FileExplorerDialog;
import com.hikvision.filebrowser.view.dialog.FileExplorerDialog_MembersInjector;
import com.hikvision.filebrowser.view.dialog.NameInputDialog;
import com.hikvision.filebrowser.view.dialog.ProgressDialog;
import com.hikvision.filebrowser.view.dialog.ProgressNoLimitDialog;
import com.hikvision.filebrowser.view.dialog.TextDialog;
import com.hikvision.filebrowser.view.fragment.FilesFragment;
import com.hikvision.filebrowser.view.fragment.FilesFragment_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * All provider fields are assigned once, during construction, and afterwards only read, both by
 * this class and by its inner subcomponent classes.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wrapped in DoubleCheck, so the repository is made on the first get and the same instance comes
   * back for the rest of this component's life, to every subcomponent that asks.
   */
  private Provider<FileRepository> fileRepositoryProvider;

  /**
   * Each of the nine builder providers returns a new builder on every get, so each injected
   * instance gets its own builder and its own subcomponent; these providers are the values of the
   * injector map.
   */
  private Provider<MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder>
      mainActivitySubcomponentBuilderProvider;

  private Provider<ProgressDialogModule.ProgressDialogSubcomponent.ProgressDialogSubcomponentBuilder>
      progressDialogSubcomponentBuilderProvider;

  private Provider<TextDialogModule.TextDialogSubcomponent.TextDialogSubcomponentBuilder>
      textDialogSubcomponentBuilderProvider;

  private Provider<DetailDialogModule.DetailDialogSubcomponent.DetailDialogSubcomponentBuilder>
      detailDialogSubcomponentBuilderProvider;

  private Provider<FileExplorerDialogModule.FileExplorerDialogSubcomponent.FileExplorerDialogSubcomponentBuilder>
      fileExplorerDialogSubcomponentBuilderProvider;

  private Provider<NameInputDialogModule.NameInputDialogSubcomponent.NameInputDialogSubcomponentBuilder>
      nameInputDialogSubcomponentBuilderProvider;

  private Provider<ProgressNoLimitDialogModule.ProgressNoLimitDialogSubcomponent.ProgressNoLimitDialogSubcomponentBuilder>
      progressNoLimitDialogSubcomponentBuilderProvider;

  private Provider<DecompressDialogModule.DecompressDialogSubcomponent.DecompressDialogSubcomponentBuilder>
      decompressDialogSubcomponentBuilderProvider;

  private Provider<FilesFragmentModule.FilesFragmentSubcomponent.FilesFragmentSubcomponentBuilder>
      filesFragmentSubcomponentBuilderProvider;

  /**
   * Callers must seed the returned builder with the application before calling build; building
   * without seeding fails the builder requirement check with IllegalStateException.
   */
  public static Builder builder() {
    return new ApplicationComponentBuilder();
  }

  /**
   * Builds a new map on every call, keyed by the concrete class of the object to be injected. The
   * raw casts are needed because each field provides one specific builder type, and Java generics
   * do not convert that to the shared factory type. The size hint of 9 matches the nine entries,
   * so a new screen type needs both a new entry here and a new field set in initialize.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(9)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider)
        .put(FilesFragment.class, (Provider) filesFragmentSubcomponentBuilderProvider)
        .put(FileExplorerDialog.class, (Provider) fileExplorerDialogSubcomponentBuilderProvider)
        .put(ProgressDialog.class, (Provider) progressDialogSubcomponentBuilderProvider)
        .put(ProgressNoLimitDialog.class, (Provider) progressNoLimitDialogSubcomponentBuilderProvider)
        .put(TextDialog.class, (Provider) textDialogSubcomponentBuilderProvider)
        .put(NameInputDialog.class, (Provider) nameInputDialogSubcomponentBuilderProvider)
        .put(DetailDialog.class, (Provider) detailDialogSubcomponentBuilderProvider)
        .put(DecompressDialog.class, (Provider) decompressDialogSubcomponentBuilderProvider)
        .build();
  }

  /**
   * All six injector methods wrap the same nine class-keyed entries with an empty string-keyed map
   * and differ only in the base type they accept. A lookup succeeds only when the instance's class
   * is one of the keys; otherwise the dispatching injector's inject throws
   * IllegalArgumentException. Each call creates a fresh injector and a fresh map.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
  }

  private DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
  }

  private DispatchingAndroidInjector<Fragment> fragmentInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
  }

  private DispatchingAndroidInjector<Service> serviceInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
  }

  private DispatchingAndroidInjector<ContentProvider> contentProviderInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
  }

  /**
   * Called not only while injecting the application but also inside every subcomponent's
   * injection, where it supplies the child fragment injector for fragments nested in an activity,
   * fragment or dialog.
   */
  private DispatchingAndroidInjector<androidx.fragment.app.Fragment> supportFragmentInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
  }

  /**
   * Runs once, from the private constructor. The builder providers are anonymous classes, so no
   * subcomponent is built here; one is only created when a provider's get runs during a later
   * injection.
   */
  private void initialize(final HikApplication applicationParam) {
    // Each get hands back a new builder with nothing seeded, so two activities injected one after
    // another never share a builder's seeded state.
    this.mainActivitySubcomponentBuilderProvider =
        new Provider<MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder>() {
          @Override
          public MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder get() {
            return new MainActivitySubcomponentBuilder();
          }
        };
    this.filesFragmentSubcomponentBuilderProvider =
        new Provider<FilesFragmentModule.FilesFragmentSubcomponent.FilesFragmentSubcomponentBuilder>() {
          @Override
          public FilesFragmentModule.FilesFragmentSubcomponent.FilesFragmentSubcomponentBuilder get() {
            return new FilesFragmentSubcomponentBuilder();
          }
        };
    this.fileExplorerDialogSubcomponentBuilderProvider =
        new Provider<FileExplorerDialogModule.FileExplorerDialogSubcomponent.FileExplorerDialogSubcomponentBuilder>() {
          @Override
          public FileExplorerDialogModule.FileExplorerDialogSubcomponent.FileExplorerDialogSubcomponentBuilder get() {
            return new FileExplorerDialogSubcomponentBuilder();
          }
        };
    this.progressDialogSubcomponentBuilderProvider =
        new Provider<ProgressDialogModule.ProgressDialogSubcomponent.ProgressDialogSubcomponentBuilder>() {
          @Override
          public ProgressDialogModule.ProgressDialogSubcomponent.ProgressDialogSubcomponentBuilder get() {
            return new ProgressDialogSubcomponentBuilder();
          }
        };
    this.progressNoLimitDialogSubcomponentBuilderProvider =
        new Provider<ProgressNoLimitDialogModule.ProgressNoLimitDialogSubcomponent.ProgressNoLimitDialogSubcomponentBuilder>() {
          @Override
          public ProgressNoLimitDialogModule.ProgressNoLimitDialogSubcomponent.ProgressNoLimitDialogSubcomponentBuilder get() {
            return new ProgressNoLimitDialogSubcomponentBuilder();
          }
        };
    this.textDialogSubcomponentBuilderProvider =
        new Provider<TextDialogModule.TextDialogSubcomponent.TextDialogSubcomponentBuilder>() {
          @Override
          public TextDialogModule.TextDialogSubcomponent.TextDialogSubcomponentBuilder get() {
            return new TextDialogSubcomponentBuilder();
          }
        };
    this.nameInputDialogSubcomponentBuilderProvider =
        new Provider<NameInputDialogModule.NameInputDialogSubcomponent.NameInputDialogSubcomponentBuilder>() {
          @Override
          public NameInputDialogModule.NameInputDialogSubcomponent.NameInputDialogSubcomponentBuilder get() {
            return new NameInputDialogSubcomponentBuilder();
          }
        };
    this.detailDialogSubcomponentBuilderProvider =
        new Provider<DetailDialogModule.DetailDialogSubcomponent.DetailDialogSubcomponentBuilder>() {
          @Override
          public DetailDialogModule.DetailDialogSubcomponent.DetailDialogSubcomponentBuilder get() {
            return new DetailDialogSubcomponentBuilder();
          }
        };
    this.decompressDialogSubcomponentBuilderProvider =
        new Provider<DecompressDialogModule.DecompressDialogSubcomponent.DecompressDialogSubcomponentBuilder>() {
          @Override
          public DecompressDialogModule.DecompressDialogSubcomponent.DecompressDialogSubcomponentBuilder get() {
            return new DecompressDialogSubcomponentBuilder();
          }
        };
    // Assigned last, but subcomponents only read it when they are constructed, and that happens
    // after this method has returned. DoubleCheck keeps the first instance the factory returns.
    this.fileRepositoryProvider =
        DoubleCheck.provider(FileRepositoryFactory.create());
  }

  /**
   * Fills the application's injector fields; the returned instance from the helper is not needed
   * here.
   */
  @Override
  public void inject(HikApplication application) {
    injectApplication(application);
  }

  /**
   * The five framework injectors are set first; injectSetInjected then marks the application as
   * already injected, so the application base class does not request injection again.
   */
  private HikApplication injectApplication(HikApplication instance) {
    DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjector());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, broadcastReceiverInjector());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjector());
    DaggerApplication_MembersInjector.injectContentProviderInjector(instance, contentProviderInjector());
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    // The support fragment injector comes from the support library's own application members
    // injector, a different class from the one used above.
    dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjector());
    return instance;
  }

  /**
   * Holds the activity until build; the dispatching path calls seedInstance and then build, once
   * per activity instance.
   */
  private final class MainActivitySubcomponentBuilder
      extends MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder {
    private MainActivityProvidesModule module;

    private MainActivity activity;

    /**
     * Rejects null at once with NullPointerException, so the check in build only catches a builder
     * on which seedInstance was never called.
     */
    @Override
    public void seedInstance(MainActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }

    @Override
    public MainActivityModule.MainActivitySubcomponent build() {
      // The module field is private and nothing assigns it before build, so every subcomponent
      // always gets a fresh default MainActivityProvidesModule.
      if (module == null) {
        this.module = new MainActivityProvidesModule();
      }
      // Throws IllegalStateException if no activity was seeded, before any subcomponent or
      // provider exists.
      Preconditions.checkBuilderRequirement(activity, MainActivity.class);
      // Example: a MainActivity requests injection; its class maps to the MainActivity builder
      // provider, a new builder is seeded with it, this line builds a subcomponent, and that
      // subcomponent's inject then gives the activity its presenter and setting.
      return new MainActivitySubcomponentImpl(module, activity);
    }
  }

  /**
   * One of these exists per injected MainActivity, so the presenter and setting below are single
   * per activity, not per application.
   */
  private final class MainActivitySubcomponentImpl
      implements MainActivityModule.MainActivitySubcomponent {
    private Provider<MainActivity> activityProvider;

    /**
     * Provides the activity itself as the presenter's view, through the unchecked raw cast made in
     * initialize.
     */
    private Provider<SDCardPresenter.View> viewProvider;

    /**
     * Built from the activity-as-view and the component-wide repository provider; DoubleCheck
     * makes it once per subcomponent, on first get.
     */
    private Provider<SDCardPresenter> presenterProvider;

    /**
     * Built from the module made in the builder and the activity provider.
     */
    private Provider<FBSetting> settingProvider;

    private MainActivitySubcomponentImpl(
        MainActivityProvidesModule module, MainActivity activityParam) {
      initialize(module, activityParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MainActivityProvidesModule module, final MainActivity activityParam) {
      // InstanceFactory returns the same activity on every get and is the root of the three
      // providers below, so it must be assigned first.
      this.activityProvider = InstanceFactory.create(activityParam);
      this.viewProvider =
          DoubleCheck.provider((Provider) activityProvider);
      // Needs viewProvider already assigned, since the factory receives the provider object passed
      // in here; the assignments below stay in dependency order for that reason.
      this.presenterProvider =
          DoubleCheck.provider(SDCardPresenterFactory.create(viewProvider, fileRepositoryProvider));
      this.settingProvider =
          DoubleCheck.provider(FBSettingFactory.create(module, activityProvider));
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * Fragment injectors are set first, for fragments the activity hosts, then presenter and
     * setting; the first get of each provider creates its object right here.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, supportFragmentInjector());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, fragmentInjector());
      // A second inject through this same subcomponent would receive the same presenter, because
      // of DoubleCheck.
      MainActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
      MainActivity_MembersInjector.injectSetting(instance, settingProvider.get());
      return instance;
    }
  }

  /**
   * Same seed-then-build shape as the activity builder, but with no module, since this dialog's
   * injection needs only the dialog itself.
   */
  private final class ProgressDialogSubcomponentBuilder
      extends ProgressDialogModule.ProgressDialogSubcomponent.ProgressDialogSubcomponentBuilder {
    private ProgressDialog dialog;

    @Override
    public void seedInstance(ProgressDialog dialog) {
      this.dialog = Preconditions.checkNotNull(dialog);
    }

    @Override
    public ProgressDialogModule.ProgressDialogSubcomponent build() {
      Preconditions.checkBuilderRequirement(dialog, ProgressDialog.class);
      return new ProgressDialogSubcomponentImpl(dialog);
    }
  }

  /**
   * Holds no providers: the constructor does not keep the dialog, and injection sets only the
   * child fragment injector.
   */
  private final class ProgressDialogSubcomponentImpl
      implements ProgressDialogModule.ProgressDialogSubcomponent {
    private ProgressDialogSubcomponentImpl(ProgressDialog dialogParam) {}

    @Override
    public void inject(ProgressDialog dialog) {
      injectProgressDialog(dialog);
    }

    /**
     * The child fragment injector is the only field filled for this dialog; it comes from a fresh
     * support fragment injector built for this call.
     */
    private ProgressDialog injectProgressDialog(ProgressDialog instance) {
      DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, supportFragmentInjector());
      return instance;
    }
  }

  /**
   * Seeds and checks the text dialog exactly like the other dialog builders; null is refused at
   * seeding, a missing seed at build.
   */
  private final class TextDialogSubcomponentBuilder
      extends TextDialogModule.TextDialogSubcomponent.TextDialogSubcomponentBuilder {
    private TextDialog dialog;

    @Override
    public void seedInstance(TextDialog dialog) {
      this.dialog = Preconditions.checkNotNull(dialog);
    }

    @Override
    public TextDialogModule.TextDialogSubcomponent build() {
      Preconditions.checkBuilderRequirement(dialog, TextDialog.class);
      return new TextDialogSubcomponentImpl(dialog);
    }
  }

  /**
   * Stateless like the progress dialog's subcomponent; one is still built per injection because
   * the builder provider hands out a new builder each time.
   */
  private final class TextDialogSubcomponentImpl
      implements TextDialogModule.TextDialogSubcomponent {
    private TextDialogSubcomponentImpl(TextDialog dialogParam) {
    }

    @Override
    public void inject(TextDialog dialog) {
      injectTextDialog(dialog);
    }

    private TextDialog injectTextDialog(TextDialog instance) {
      DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, supportFragmentInjector());
      return instance;
    }
  }

  /**
   * Builder for the name input dialog; no module or extra binding, only the seeded dialog.
   */
  private final class NameInputDialogSubcomponentBuilder
      extends NameInputDialogModule.NameInputDialogSubcomponent.NameInputDialogSubcomponentBuilder {
    private NameInputDialog dialog;

    @Override
    public void seedInstance(NameInputDialog dialog) {
      this.dialog = Preconditions.checkNotNull(dialog);
    }

    @Override
    public NameInputDialogModule.NameInputDialogSubcomponent build() {
      Preconditions.checkBuilderRequirement(dialog, NameInputDialog.class);
      return new NameInputDialogSubcomponentImpl(dialog);
    }
  }

  /**
   * Stateless subcomponent: injection sets the child fragment injector and nothing else.
   */
  private final class NameInputDialogSubcomponentImpl
      implements NameInputDialogModule.NameInputDialogSubcomponent {
    private NameInputDialogSubcomponentImpl(NameInputDialog dialogParam) {}

    @Override
    public void inject(NameInputDialog dialog) {
      injectNameInputDialog(dialog);
    }

    private NameInputDialog injectNameInputDialog(NameInputDialog instance) {
      DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, supportFragmentInjector());
      return instance;
    }
  }

  /**
   * Builder for the detail dialog, whose subcomponent, unlike the plain dialogs, builds a
   * presenter.
   */
  private final class DetailDialogSubcomponentBuilder
      extends DetailDialogModule.DetailDialogSubcomponent.DetailDialogSubcomponentBuilder {
    private DetailDialog dialog;

    @Override
    public void seedInstance(DetailDialog dialog) {
      this.dialog = Preconditions.checkNotNull(dialog);
    }

    @Override
    public DetailDialogModule.DetailDialogSubcomponent build() {
      Preconditions.checkBuilderRequirement(dialog, DetailDialog.class);
      return new DetailDialogSubcomponentImpl(dialog);
    }
  }

  /**
   * Per-dialog graph in which the dialog acts as the view of a FileSizePresenter. Example: two
   * detail dialogs injected one after another get two builders, two subcomponents and two
   * presenters, yet both presenters receive the one repository provider, whose DoubleCheck returns
   * the same repository to both.
   */
  private final class DetailDialogSubcomponentImpl
      implements DetailDialogModule.DetailDialogSubcomponent {
    private Provider<DetailDialog> dialogProvider;

    private Provider<FileSizePresenter.View> viewProvider;

    private Provider<FileSizePresenter> presenterProvider;

    private DetailDialogSubcomponentImpl(DetailDialog dialogParam) {
      initialize(dialogParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final DetailDialog dialogParam) {
      // Wraps this subcomponent's own dialog; every provider below derives from it.
      this.dialogProvider = InstanceFactory.create(dialogParam);
      // The raw cast presents the dialog as the presenter's view type; DoubleCheck here only
      // caches what InstanceFactory already returns.
      this.viewProvider =
          DoubleCheck.provider((Provider) dialogProvider);
      // Combines the dialog-as-view with the component-wide repository provider, so the presenter
      // is per dialog while the repository is shared.
      this.presenterProvider =
          DoubleCheck.provider(FileSizePresenterFactory.create(viewProvider, fileRepositoryProvider));
    }

    @Override
    public void inject(DetailDialog dialog) {
      injectDetailDialog(dialog);
    }

    private DetailDialog injectDetailDialog(DetailDialog instance) {
      DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, supportFragmentInjector());
      // The first get creates the presenter, bound to the dialog this subcomponent was seeded
      // with.
      DetailDialog_MembersInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Builder for the decompress dialog; seed and build checks match the other dialog builders.
   */
  private final class DecompressDialogSubcomponentBuilder
      extends DecompressDialogModule.DecompressDialogSubcomponent.DecompressDialogSubcomponentBuilder {
    private DecompressDialog dialog;

    @Override
    public void seedInstance(DecompressDialog dialog) {
      this.dialog = Preconditions.checkNotNull(dialog);
    }

    @Override
    public DecompressDialogModule.DecompressDialogSubcomponent build() {
      Preconditions.checkBuilderRequirement(dialog, DecompressDialog.class);
      return new DecompressDialogSubcomponentImpl(dialog);
    }
  }

  /**
   * Holds nothing; its injection only sets the child fragment injector.
   */
  private final class DecompressDialogSubcomponentImpl
      implements DecompressDialogModule.DecompressDialogSubcomponent {
    private DecompressDialogSubcomponentImpl(DecompressDialog dialogParam) {}

    @Override
    public void inject(DecompressDialog dialog) {
      injectDecompressDialog(dialog);
    }

    private DecompressDialog injectDecompressDialog(DecompressDialog instance) {
      DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, supportFragmentInjector());
      return instance;
    }
  }

  /**
   * Builder for the file explorer dialog, whose subcomponent builds a list presenter.
   */
  private final class FileExplorerDialogSubcomponentBuilder
      extends FileExplorerDialogModule.FileExplorerDialogSubcomponent.FileExplorerDialogSubcomponentBuilder {
    private FileExplorerDialog dialog;

    @Override
    public void seedInstance(FileExplorerDialog dialog) {
      this.dialog = Preconditions.checkNotNull(dialog);
    }

    @Override
    public FileExplorerDialogModule.FileExplorerDialogSubcomponent build() {
      Preconditions.checkBuilderRequirement(dialog, FileExplorerDialog.class);
      return new FileExplorerDialogSubcomponentImpl(dialog);
    }
  }

  /**
   * Per-dialog graph in which the dialog acts as the view of a FileListPresenter fed by the shared
   * repository provider.
   */
  private final class FileExplorerDialogSubcomponentImpl
      implements FileExplorerDialogModule.FileExplorerDialogSubcomponent {
    private Provider<FileExplorerDialog> dialogProvider;

    private Provider<FileListPresenter.View> viewProvider;

    private Provider<FileListPresenter> presenterProvider;

    private FileExplorerDialogSubcomponentImpl(FileExplorerDialog dialogParam) {
      initialize(dialogParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final FileExplorerDialog dialogParam) {
      // Root provider for this subcomponent; must be assigned before the view and presenter
      // providers that read it.
      this.dialogProvider = InstanceFactory.create(dialogParam);
      this.viewProvider =
          DoubleCheck.provider((Provider) dialogProvider);
      // Created lazily: nothing is built until the inject method below first asks for the
      // presenter.
      this.presenterProvider =
          DoubleCheck.provider(
                  FileListPresenterFactory.create(
                      viewProvider, fileRepositoryProvider));
    }

    @Override
    public void inject(FileExplorerDialog dialog) {
      injectFileExplorerDialog(dialog);
    }

    /**
     * Sets the child fragment injector first and the presenter second, the same order as the
     * detail dialog.
     */
    private FileExplorerDialog injectFileExplorerDialog(FileExplorerDialog instance) {
      DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, supportFragmentInjector());
      FileExplorerDialog_MembersInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Builder for the progress dialog without a limit; same seed-then-build checks as the others.
   */
  private final class ProgressNoLimitDialogSubcomponentBuilder
      extends ProgressNoLimitDialogModule.ProgressNoLimitDialogSubcomponent.ProgressNoLimitDialogSubcomponentBuilder {
    private ProgressNoLimitDialog dialog;

    @Override
    public void seedInstance(ProgressNoLimitDialog dialog) {
      this.dialog = Preconditions.checkNotNull(dialog);
    }

    @Override
    public ProgressNoLimitDialogModule.ProgressNoLimitDialogSubcomponent build() {
      Preconditions.checkBuilderRequirement(dialog, ProgressNoLimitDialog.class);
      return new ProgressNoLimitDialogSubcomponentImpl(dialog);
    }
  }

  /**
   * Stateless subcomponent like the progress dialog's: no providers, only the child fragment
   * injector.
   */
  private final class ProgressNoLimitDialogSubcomponentImpl
      implements ProgressNoLimitDialogModule.ProgressNoLimitDialogSubcomponent {
    private ProgressNoLimitDialogSubcomponentImpl(ProgressNoLimitDialog dialogParam) {}

    @Override
    public void inject(ProgressNoLimitDialog dialog) {
      injectProgressNoLimitDialog(dialog);
    }

    private ProgressNoLimitDialog injectProgressNoLimitDialog(ProgressNoLimitDialog instance) {
      DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, supportFragmentInjector());
      return instance;
    }
  }

  /**
   * Builder for the files fragment; the dispatching path seeds it with the fragment and builds it,
   * once per injected fragment.
   */
  private final class FilesFragmentSubcomponentBuilder
      extends FilesFragmentModule.FilesFragmentSubcomponent.FilesFragmentSubcomponentBuilder {
    private FilesFragment fragment;

    @Override
    public void seedInstance(FilesFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
    }

    @Override
    public FilesFragmentModule.FilesFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(fragment, FilesFragment.class);
      return new FilesFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Uses FilesPresenter with its FileView, not the FileListPresenter used by
   * FileExplorerDialog.
   */
  private final class FilesFragmentSubcomponentImpl
      implements FilesFragmentModule.FilesFragmentSubcomponent {
    /**
     * Root provider for this subcomponent, returning the seeded fragment on every get.
     */
    private Provider<FilesFragment> fragmentProvider;

    private Provider<FilesPresenter.FileView> viewProvider;

    private Provider<FilesPresenter> presenterProvider;

    private FilesFragmentSubcomponentImpl(FilesFragment fragmentParam) {
      initialize(fragmentParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final FilesFragment fragmentParam) {
      this.fragmentProvider = InstanceFactory.create(fragmentParam);
      // Unchecked cast: the fragment itself is used as FilesPresenter.FileView.
      this.viewProvider =
          DoubleCheck.provider((Provider) fragmentProvider);
      // Per fragment, the presenter receives the fragment as its view plus the component-wide
      // repository provider.
      this.presenterProvider =
          DoubleCheck.provider(FilesPresenterFactory.create(viewProvider, fileRepositoryProvider));
    }

    @Override
    public void inject(FilesFragment fragment) {
      injectFilesFragment(fragment);
    }

    /**
     * Uses the support fragment members injector rather than the dialog fragment one used by the
     * dialogs; either way the child fragment injector is set before the presenter.
     */
    private FilesFragment injectFilesFragment(FilesFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, supportFragmentInjector());
      FilesFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Static nested class, since it creates the outer component and so cannot need an outer
   * instance.
   */
  private static final class ApplicationComponentBuilder extends Builder {
    private HikApplication application;

    /**
     * Null is refused here with NullPointerException, so build only has to catch a missing seed.
     */
    @Override
    public void seedInstance(HikApplication application) {
      this.application = Preconditions.checkNotNull(application);
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException when build is called before seedInstance, so no component is
      // ever made without a checked application.
      Preconditions.checkBuilderRequirement(application, HikApplication.class);
      return new DaggerAppComponent(application);
    }
  }

  /**
   * Private, so the builder is the only way to construct the component and the application check
   * always runs first.
   */
  private DaggerAppComponent(HikApplication applicationParam) {
    initialize(applicationParam);
  }
}
