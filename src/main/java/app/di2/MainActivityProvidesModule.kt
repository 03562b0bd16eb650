/*
 * Dagger module for objects tied to one MainActivity. The activity itself serves as the USB volume
 * listener, and the file-browser setting comes from SettingStore with its file-type filter
 * cleared. UsbVolumeListenerFactory reaches provideUsbVolumeListener through this module and
 * passes in the activity that its provider yields.
 */
package app.di2

import com.hikvision.filebrowser.data.receiver.UsbReceiver
import com.hikvision.filebrowser.presentation.dagger2.scopes.ActivityScope
import com.hikvision.filebrowser.presentation.model.FBSetting
import com.hikvision.filebrowser.presentation.util.SettingStore
import com.hikvision.filebrowser.view.activity.MainActivity
import dagger.Module
import dagger.Provides

@Module
class MainActivityProvidesModule {

    /**
     * The activity scope gives one listener and one setting per MainActivity.
     */
    @ActivityScope
    @Provides
    fun provideUsbVolumeListener(activity: MainActivity): UsbReceiver.UsbVolumeListener {
        // The cast assumes MainActivity implements UsbVolumeListener; otherwise provision throws
        // ClassCastException.
        return activity as UsbReceiver.UsbVolumeListener
    }

    @ActivityScope
    @Provides
    fun provideSetting(activity: MainActivity): FBSetting {
        // The loaded object is changed in place and then returned, so the scoped setting is the
        // same instance that SettingStore.load gave back.
        val setting = SettingStore.load(activity)
        // fileType is reset to FILE_TYPE_ALL on every load, whatever the store held.
        setting.fileType = FBSetting.FILE_TYPE_ALL
        return setting
    }
}
