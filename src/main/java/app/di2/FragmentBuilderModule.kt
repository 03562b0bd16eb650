/*
 * Registers eight fragment and dialog types for Android injection, each with its own
 * fragment-scoped subcomponent built when that fragment is injected. Every subcomponent installs
 * FragmentPresenterModule, so any of that module's view bindings whose input type is the injected
 * fragment can resolve there, and fragment-scoped objects live as long as that one fragment's
 * subcomponent.
 */
package app.di2

import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope
import com.hikvision.filebrowser.view.dialog.DecompressDialog
import com.hikvision.filebrowser.view.dialog.DetailDialog
import com.hikvision.filebrowser.view.dialog.FileExplorerDialog
import com.hikvision.filebrowser.view.dialog.NameInputDialog
import com.hikvision.filebrowser.view.dialog.ProgressDialog
import com.hikvision.filebrowser.view.dialog.ProgressNoLimitDialog
import com.hikvision.filebrowser.view.dialog.TextDialog
import com.hikvision.filebrowser.view.fragment.FilesFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class FragmentBuilderModule {

    /**
     * FilesFragment is the input of that module's FilesPresenter.FileView binding.
     */
    @FragmentScope
    @ContributesAndroidInjector(modules = [FragmentPresenterModule::class])
    abstract fun contributeFilesFragment(): FilesFragment

    /**
     * FileExplorerDialog is the input of the FileListPresenter.View binding.
     */
    @FragmentScope
    @ContributesAndroidInjector(modules = [FragmentPresenterModule::class])
    abstract fun contributeFileExplorerDialog(): FileExplorerDialog

    /**
     * ProgressDialog, ProgressNoLimitDialog, TextDialog, NameInputDialog and DecompressDialog
     * install the same module, though none of its bindings take these types as input.
     */
    @FragmentScope
    @ContributesAndroidInjector(modules = [FragmentPresenterModule::class])
    abstract fun contributeProgressDialog(): ProgressDialog

    @FragmentScope
    @ContributesAndroidInjector(modules = [FragmentPresenterModule::class])
    abstract fun contributeProgressNoLimitDialog(): ProgressNoLimitDialog

    @FragmentScope
    @ContributesAndroidInjector(modules = [FragmentPresenterModule::class])
    abstract fun contributeTextDialog(): TextDialog

    @FragmentScope
    @ContributesAndroidInjector(modules = [FragmentPresenterModule::class])
    abstract fun contributeNameInputDialog(): NameInputDialog

    /**
     * DetailDialog is the input of the FileSizePresenter.View binding.
     */
    @FragmentScope
    @ContributesAndroidInjector(modules = [FragmentPresenterModule::class])
    abstract fun contributeDetailDialog(): DetailDialog

    @FragmentScope
    @ContributesAndroidInjector(modules = [FragmentPresenterModule::class])
    abstract fun contributeDecompressDialog(): DecompressDialog
}
