/*
 * Maps three fragment or dialog types onto the presenter view interfaces they implement, so a
 * presenter injected within that fragment scope receives the fragment itself as its view.
 */
package app.di2

import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope
import com.hikvision.filebrowser.presentation.presenter.FileListPresenter
import com.hikvision.filebrowser.presentation.presenter.FilesPresenter
import com.hikvision.filebrowser.presentation.presenter.FileSizePresenter
import com.hikvision.filebrowser.view.dialog.DetailDialog
import com.hikvision.filebrowser.view.dialog.FileExplorerDialog
import com.hikvision.filebrowser.view.fragment.FilesFragment
import dagger.Binds
import dagger.Module

@Module
interface FragmentPresenterModule {

    /**
     * Inside its fragment scope, FilesFragment is the FilesPresenter.FileView.
     */
    @FragmentScope
    @Binds
    fun bindFilesFragmentView(fragment: FilesFragment): FilesPresenter.FileView

    /**
     * FileExplorerDialog serves as FileListPresenter.View, one binding per fragment scope.
     */
    @FragmentScope
    @Binds
    fun bindFileExplorerView(dialog: FileExplorerDialog): FileListPresenter.View

    /**
     * DetailDialog serves as FileSizePresenter.View within its scope.
     */
    @FragmentScope
    @Binds
    fun bindDetailDialogView(dialog: DetailDialog): FileSizePresenter.View
}
