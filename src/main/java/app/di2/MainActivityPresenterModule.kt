package app.di2

import com.hikvision.filebrowser.presentation.dagger2.scopes.ActivityScope
import com.hikvision.filebrowser.presentation.presenter.SDCardPresenter
import com.hikvision.filebrowser.view.activity.MainActivity
import dagger.Binds
import dagger.Module

@Module
interface MainActivityPresenterModule {

    /**
     * MainActivity itself serves as SDCardPresenter.View, with one binding per activity scope.
     */
    @ActivityScope
    @Binds
    fun bindMainView(activity: MainActivity): SDCardPresenter.View
}
