/*
 * Builds a vertical side navigation panel: an optional title view above a scrolling list of rows,
 * one row per tab, where each tab names a Fragment class shown in the container given to setup.
 * Tabs live in the parallel lists tabs and menus, which share indexes, and lastTab marks the
 * current one. switchTab is the central step that moves selection: it detaches the old tab's
 * fragment and attaches or creates the new one inside a FragmentTransaction that the caller
 * commits. Fragment work is gated on the attached flag. While the view is detached, calls only
 * record lastTab and row selection, and onAttachedToWindow or a later setup reconciles fragments
 * through syncFragments. Row clicks go through onClick, where the selected listener may veto the
 * switch, and the current tab's tag survives state saving via SavedState.
 */
package com.hikvision.filebrowser.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.TintTypedArray
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.hikvision.filebrowser.presentation.util.AppLog
import com.hikvision.filebrowser.view.fragment.FilesFragment
import com.hikvision.filebrowser.view.util.SpannableUtil
import display.interactive.filebrowser.R

class LeftNavigationView : LinearLayout, View.OnClickListener {

    /**
     * Carries the current tab's tag through view state saving. The Parcel constructor reads the
     * string in the same order writeToParcel writes it, after the super state. A null read becomes
     * the empty string, which no pathTag value equals, so restore then finds position -1 and
     * changes nothing.
     */
    class SavedState : BaseSavedState {
        var currentTag: String = ""

        constructor(superState: Parcelable) : super(superState)

        constructor(inParcel: Parcel) : super(inParcel) {
            currentTag = inParcel.readString() ?: ""
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(currentTag)
        }

        override fun toString(): String {
            return "SavedState{" + Integer.toHexString(System.identityHashCode(this)) +
                    " curTab=" + currentTag + "}"
        }

        /**
         * Named CREATOR so the companion compiles to the static CREATOR field that Parcelable
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Per-tab record. tag is fixed at creation from pathTag and is the key used to find the tab's
     * fragment in the FragmentManager. clazz and args can be swapped later by showTabAt, and desc
     * is drawn as a second line on the row.
     */
    class TabInfo @JvmOverloads constructor(
        var name: String,
        val tag: String,
        var clazz: Class<*>,
        @DrawableRes val icon: Int,
        var args: Bundle?,
        @JvmField var desc: String? = null
    ) {
        /**
         * Cached fragment instance. It is null until switchTab creates it or syncFragments/addTab
         * find one by tag, and showTabAt clears it so the next switch builds a fresh instance.
         */
        var fragment: Fragment? = null
    }

    /**
     * Index i of tabs and menus is always the same tab. addTab appends to both, and removeTabAt
     * removes the same index from both; each row's view tag also holds its TabInfo.
     */
    private lateinit var tabs: ArrayList<TabInfo>
    private lateinit var menus: ArrayList<View>
    private lateinit var parentLayout: LinearLayout
    private lateinit var context: Context
    private lateinit var fragmentManager: FragmentManager
    /**
     * Set on attach and cleared on detach; it decides whether tab changes run fragment
     * transactions or only update lastTab and row selection.
     */
    private var attached: Boolean = false
    /**
     * Current tab. The first added tab becomes current by default, and it is null only when there
     * are no tabs or after a removal.
     */
    var lastTab: TabInfo? = null
        private set

    // titler
    private var titleView: AppCompatTextView? = null
    private var title: CharSequence? = null
    private var titleTextColor: Int = 0
    private var titleTextAppearance: Int = 0
    private var titleHeight: Int = 0
    private var titleMarginTop: Int = 0
    private var titleMarginStart: Int = 0
    private var titleMarginBottom: Int = 0
    private var titleMarginEnd: Int = 0
    /**
     * Row layout inflated per tab; it must contain navi_img and navi_name_tv, because bindMenuView
     * looks both up.
     */
    private var itemLayoutRes: Int = 0

    private var containerId: Int = 0
    private var itemSelectedListener: OnItemSelectedListener? = null
    private var itemReselectedListener: OnItemReselectedListener? = null

    private var timestamp: Long = 0

    val currentFragment: Fragment?
        get() = lastTab?.fragment

    val currentFragmentTag: String
        get() = lastTab?.tag ?: ""

    val currentFragmentName: String
        get() = lastTab?.name ?: ""

    /**
     * Gives -1 without a current tab. indexOf uses identity here, because TabInfo does not
     * override equals.
     */
    val currentPosition: Int
        get() {
            return if (lastTab != null) {
                tabs.indexOf(lastTab!!)
            } else {
                -1
            }
        }

    constructor(context: Context) : super(context) {
        this.init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.init(context, attrs)
    }

    @RequiresApi(api = 21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        this.init(context, attrs)
    }

    /**
     * Reads attributes with defaults: title height WRAP_CONTENT, elevation 3dp, row layout
     * item_navigation_view, and a title color of 0 meaning keep the default. Color, margins and
     * appearance are read before setTitle runs, so a title created from XML already uses them.
     * setTitle inserts at index 0, so the title sits above the scroll view whichever is added
     * first.
     */
    @SuppressLint("RestrictedApi")
    private fun init(ctx: Context, set: AttributeSet?) {
        this.context = ctx

        tabs = ArrayList()
        menus = ArrayList()

        orientation = LinearLayout.VERTICAL
        val a = TintTypedArray.obtainStyledAttributes(ctx, set, R.styleable.LeftNavigationView, 0, 0)
        title = a.getString(R.styleable.LeftNavigationView_android_title)
        titleTextColor = a.getColor(R.styleable.LeftNavigationView_titleTextColor, 0)
        titleHeight = a.getDimensionPixelSize(R.styleable.LeftNavigationView_titleHeight, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleMarginTop = a.getDimensionPixelSize(R.styleable.LeftNavigationView_titleMarginTop, titleMarginTop)
        titleMarginStart = a.getDimensionPixelSize(R.styleable.LeftNavigationView_titleMarginStart, titleMarginStart)
        titleMarginBottom = a.getDimensionPixelSize(R.styleable.LeftNavigationView_titleMarginBottom, titleMarginBottom)
        titleMarginEnd = a.getDimensionPixelSize(R.styleable.LeftNavigationView_titleMarginEnd, titleMarginEnd)
        titleTextAppearance = a.getResourceId(R.styleable.LeftNavigationView_titleTextAppearance, 0)
        val elevation = a.getDimensionPixelSize(R.styleable.LeftNavigationView_lt_elevation, dpToPx(3))
        itemLayoutRes = a.getResourceId(R.styleable.LeftNavigationView_lytItem, R.layout.item_navigation_view)
        a.recycle()

        setLTElevation(elevation)

        val scrollView = NestedScrollView(ctx)
        scrollView.overScrollMode = OVER_SCROLL_NEVER

        setTitle(title)
        addView(scrollView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        parentLayout = LinearLayout(ctx)
        parentLayout.orientation = LinearLayout.VERTICAL
        scrollView.addView(parentLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Stored as well as applied, so a title view created later by setTitle gets the color too.
     */
    fun setTitleTextColor(@ColorInt color: Int) {
        this.titleTextColor = color
        if (titleView != null) {
            titleView!!.setTextColor(color)
        }
    }

    /**
     * Creates the title view lazily on the first non-empty title and inserts it at index 0. Later
     * calls only change its text, so an empty title afterwards leaves an empty view in place. The
     * text appearance is applied before the color, so an explicit color wins.
     */
    fun setTitle(title: CharSequence?) {
        if (!TextUtils.isEmpty(title) && titleView == null) {
            val appCompatTextView = AppCompatTextView(context)
            appCompatTextView.textSize = 18f
            appCompatTextView.maxLines = 1
            appCompatTextView.gravity = Gravity.CENTER_VERTICAL
            appCompatTextView.ellipsize = TextUtils.TruncateAt.END
            if (titleTextAppearance != 0) {
                appCompatTextView.setTextAppearance(context, titleTextAppearance)
            }

            if (titleTextColor != 0) {
                appCompatTextView.setTextColor(titleTextColor)
            }

            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titleHeight)
            layoutParams.marginStart = titleMarginStart
            layoutParams.topMargin = titleMarginTop
            layoutParams.marginEnd = titleMarginEnd
            layoutParams.bottomMargin = titleMarginBottom
            titleView = appCompatTextView
            addView(appCompatTextView, 0, layoutParams)
        }

        titleView?.text = title
        this.title = title
    }

    /**
     * Stored so a title created later picks up the appearance, as well as applied to an existing
     * one.
     */
    fun setTitleAppearance(context: Context, @StyleRes resId: Int) {
        this.titleTextAppearance = resId
        titleView?.setTextAppearance(context, resId)
    }

    /**
     * Takes pixels, not dp; init passes the value already converted.
     */
    fun setLTElevation(elevation: Int) {
        ViewCompat.setElevation(this, elevation.toFloat())
    }

    /**
     * Must run before any tab change reaches fragment code, since fragmentManager is lateinit. If
     * the view is already attached, fragments are reconciled now; otherwise onAttachedToWindow
     * does it.
     */
    fun setup(manager: FragmentManager, containerId: Int) {
        fragmentManager = manager
        this.containerId = containerId

        if (attached) {
            syncFragments()
        }
    }

    private fun positionTag(position: Int): String {
        return "left_navi_position:$position"
    }

    /**
     * For example, path "/sdcard" gives "left_navi_path:/sdcard". Two tabs with the same path
     * share a tag, and tag lookups return the first one.
     */
    private fun pathTag(path: String): String {
        return "left_navi_path:$path"
    }

    /**
     * Resolves the string resource, then behaves exactly like addTab.
     */
    @JvmOverloads
    fun addTabByRes(@StringRes title: Int,
                    path: String,
            @DrawableRes icon: Int = 0,
                    clazz: Class<*>,
                    args: Bundle? = null,
                    description: String? = null) {
        val titleStr = resources.getString(title)
        addTab(titleStr, path, icon, clazz, args, description)
    }

    /**
     * Appends a row and a tab; the tab becomes current only when the list was empty. When
     * attached, a fragment already registered under the tag, for example after restore, is picked
     * up. It is detached unless this tab is current, and the current tab is then shown and
     * executed at once.
     */
    @JvmOverloads
    fun addTab(title: String,
               path: String,
               @DrawableRes icon: Int = 0,
               clazz: Class<*>,
               args: Bundle? = null,
               description: String? = null) {

        val position = tabs.size
        val tabInfo = TabInfo(title, pathTag(path), clazz, icon, args, description)

        if (tabs.size == 0) {
            lastTab = tabInfo
        }

        // Add menus
        addMenuView(tabInfo)
        tabs.add(tabInfo)

        if (attached) {
            // Check to see if we already have a fragment for this tab, probably
            // from a previously saved state.  If so, deactivate it, because our
            // initial state is that a tab isn't shown.
            tabInfo.fragment = fragmentManager.findFragmentByTag(tabInfo.tag)

            if (tabInfo.fragment != null && !tabInfo.fragment!!.isDetached) {
                if (lastTab !== tabInfo) {
                    val ft = fragmentManager.beginTransaction()
                    ft.detach(tabInfo.fragment!!)
                    try {
                        ft.commitAllowingStateLoss()
                    } catch (e: Exception) {
                        Log.e("LeftNavigationView", "  ft.commit error!")
                    }
                }
            }

            // lastTab already equals this tab, so switchTab takes its unchanged branch. That
            // branch attaches the detached fragment, or instantiates clazz and adds it to
            // containerId when none exists.
            if (lastTab === tabInfo) {
                var ft: FragmentTransaction? = fragmentManager.beginTransaction()
                val position = tabs.indexOf(tabInfo)
                ft = switchTab(position, ft)
                if (ft != null) {
                    ft.commitAllowingStateLoss()
                    fragmentManager.executePendingTransactions()
                }
            }
        }
    }

    /**
     * An unknown name gives position -1, which showTabAt ignores.
     */
    fun showTab(name: String, clazz: Class<*>, args: Bundle?, replaceFragment: Boolean) {
        showTabAt(getTabPositionByName(name), clazz, args, replaceFragment)
    }

    /**
     * Points a tab at a new fragment class and args, and removes its existing fragment at once.
     * With replaceFragment false, the tab has no fragment until it is next switched to. When
     * attached, the current tab is rebuilt in place; another tab goes through onClick, so the
     * selected listener can veto it. When detached, only the selection moves.
     */
    fun showTabAt(position: Int, clazz: Class<*>, args: Bundle?, replaceFragment: Boolean) {
        if (position < 0 || position >= tabs.size) {
            return
        }

        val tabInfo = tabs[position]
        tabInfo.clazz = clazz
        tabInfo.args = args
        // Dropping the cache makes switchTab instantiate the new class instead of re-attaching the
        // removed instance.
        tabInfo.fragment = null
        val fragment = fragmentManager.findFragmentByTag(tabInfo.tag)
        if (fragment != null) {
            val ft: FragmentTransaction = fragmentManager.beginTransaction()
            ft.remove(fragment)
            ft.commitAllowingStateLoss()
            // Executing now ensures the removal is done before a later add reuses the same tag.
            fragmentManager.executePendingTransactions()
        }

        if (replaceFragment) {
            if (attached) {
                if (lastTab === tabInfo) {
                    val ft = switchTab(position, null)
                    ft?.commitAllowingStateLoss()
                    fragmentManager.executePendingTransactions()
                } else {
                    val view = menus[position]
                    onClick(view)
                }
            } else {
                if (lastTab !== tabInfo) {
                    // 这里lastTab 应该全局只有一个 tab.iselect() == true
                    if (lastTab != null) {
                        val v = menus[getTabPositionByTag(lastTab?.tag)]
                        v.isSelected = false
                    }
                    lastTab = tabInfo
                    menus[position].isSelected = true
                }
            }
        }
    }

    fun removeTab(name: String): Boolean {
        return removeTabAt(getTabPositionByName(name))
    }

    /**
     * Returns true only when attached and the removed tab was current, meaning a neighbour was
     * switched in. Example: with tabs A, B, C and C current, removing 2 shows B; with A current,
     * removing 0 shows the new index 0.
     */
    fun removeTabAt(position: Int): Boolean {
        AppLog.AndroidLogger.debug("position $position")
        if (position >= 0 && position < tabs.size) {
            val tabInfo = tabs.removeAt(position)
            val view = menus.removeAt(position)
            parentLayout.removeView(view)
            var remove = false
            // The preceding tab, or the new first one when the first was removed; -1 when none is left.
            val next = if (position > 0) position - 1 else if (tabs.isEmpty()) -1 else 0
            if (this.attached) {
                if (lastTab == tabInfo) {
                    // Cleared before switchTab so it skips unselecting the removed row and takes
                    // the changed branch. With next at -1, the unchanged branch finds no tab and
                    // returns null.
                    lastTab = null
                    val ft = switchTab(next, null)
                    if (ft != null) {
                        ft.commitAllowingStateLoss()
                    }
                    fragmentManager.executePendingTransactions()
                    remove = true
                }
            } else if (lastTab === tabInfo) {
                lastTab = if (next != -1) tabs[next] else null
                if (next != -1) menus[next].isSelected = true
            }

            // The removed tab's fragment leaves the manager whether or not that tab was current.
            val fragment = fragmentManager.findFragmentByTag(tabInfo.tag)
            if (fragment != null) {
                val ft: FragmentTransaction = fragmentManager.beginTransaction()
                ft.remove(fragment)
                ft.commitAllowingStateLoss()
                fragmentManager.executePendingTransactions()
            }

            return remove
        }
        return false
    }

    /**
     * Inflates with this as parent only for layout params, then adds the row to parentLayout. The
     * view tag holds the TabInfo that onClick and updateMenu read back.
     */
    private fun addMenuView(tabInfo: TabInfo) {
        val v = LayoutInflater.from(context).inflate(itemLayoutRes, this, false)
        bindMenuView(v, tabInfo)
        parentLayout.addView(v)
        v.tag = tabInfo
        v.setOnClickListener(this)
        menus.add(v)
    }

    /**
     * Rebinds the row so the new description shows as its second line.
     */
    fun setTabDescription(position: Int, description: String) {
        tabs[position].desc = description
        updateMenu(position)
    }

    /**
     * Expects a current tab, because currentPosition is -1 without one.
     */
    fun updateCurrentMenu() {
        val v = menus[currentPosition]
        bindMenuView(v, v.tag as TabInfo)
    }

    fun updateMenu(position: Int) {
        val v = menus[position]
        bindMenuView(v, v.tag as TabInfo)
    }

    /**
     * The text is the name, a newline, then the description; only the name range is styled 9sp
     * black. For example, name "Local" and desc "3 items" give "Local\n3 items" with range 0..5,
     * and a null desc leaves only the trailing newline.
     */
    private fun bindMenuView(v: View, tabInfo: TabInfo) {
        val iconIv = v.findViewById<ImageView>(R.id.navi_img)
        val nameTv = v.findViewById<TextView>(R.id.navi_name_tv)

        iconIv!!.setImageResource(tabInfo.icon)
        SpannableUtil.newBuilder(nameTv)
                .setSource(tabInfo.name+"\n"+(tabInfo.desc ?: ""))
                .setRange(0, tabInfo.name.length)
                .sizeSp(9f)
                .foregroundColor(Color.BLACK)
                .applyTo()
    }

    /**
     * The flag is set before syncing, because syncFragments and later tab calls read it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        syncFragments()
    }

    /**
     * Returns early in the layout editor or before setup. With no tabs, every FilesFragment in the
     * manager is removed. Otherwise each tab picks up its fragment by tag, and active ones that
     * are not current are detached. transactionForTag then appends showing the current tab, and a
     * single commit runs everything.
     */
    private fun syncFragments() {
        if (isInEditMode) return
        if (!this::fragmentManager.isInitialized) return
        // Captured before the loop. The empty string, used when there is no current tab, matches
        // no tab, so the switch step adds nothing.
        val tag = currentFragmentTag
        var ft: FragmentTransaction? = null
        val tabSize = tabs.size
        if (tabSize == 0) {
            ft = fragmentManager.beginTransaction()
            val fragments = fragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is FilesFragment) {
                    ft.remove(fragment)
                }
            }

        } else {
            for (i in 0..tabSize - 1) {
                val tabInfo = tabs[i]
                tabInfo.fragment = fragmentManager.findFragmentByTag(tabInfo.tag)
                if (tabInfo.fragment != null && !tabInfo.fragment!!.isDetached) {
                    if (tabInfo.tag == tag) {
                        // The fragment for this tab is already active; keep it as the current tab.
                        lastTab = tabInfo
                    } else {
                        // This fragment was restored in the active state,
                        // but is not the current tab.  Deactivate it.
                        if (ft == null) {
                            ft = fragmentManager.beginTransaction()
                        }
                        if (tabInfo.fragment != null) {
                            ft.detach(tabInfo.fragment!!)
                        }
                    }
                }
            }
        }

        // Switch to the tab of the current tag
        ft = transactionForTag(tag, ft)

        // ft stays null when nothing needed changing, so no empty transaction is committed.
        if (ft != null) {
            ft.commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
    }

    /**
     * Only clears the flag; fragments stay as they are until the next attach syncs them.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    /**
     * An unknown tag gives -1, which switchTab treats as no new tab.
     */
    private fun transactionForTag(tag: String, ft: FragmentTransaction?): FragmentTransaction? {
        val newTabPosition = getTabPositionByTag(tag)
        return switchTab(newTabPosition, ft)
    }

    /**
     * Fills the given transaction, or a new one, so that newTabPosition becomes current, and flips
     * row selection immediately rather than at commit; the caller must commit. On a change, the
     * old fragment is detached and the new one attached or created. For the same tab, its fragment
     * is attached or created again. Position -1 while a tab is current detaches it and leaves
     * lastTab null.
     */
    private fun switchTab(newTabPosition: Int, ft: FragmentTransaction?): FragmentTransaction? {
        var newTab: TabInfo? = null
        var ft = ft
        if (newTabPosition != -1) {
            newTab = tabs[newTabPosition]
            // Unselect old
            if (lastTab != null) {
                // The old row is found by tag, so lastTab must still be in tabs here.
                val v = menus[getTabPositionByTag(lastTab?.tag)]
                v.isSelected = false
            }
            // Select new
            menus[newTabPosition].isSelected = true
        }

        if (lastTab !== newTab) {

            if (ft == null) {
                ft = fragmentManager.beginTransaction()
            }

            val previousTab = lastTab
            if (previousTab != null && previousTab.fragment != null) {
                ft.detach(previousTab.fragment!!)
            }

            if (newTab != null) {
                if (newTab.fragment != null) {
                    if (newTab.fragment!!.isDetached) {
                        ft.attach(newTab.fragment!!)
                    }
                } else {
                    // Fragment.instantiate creates clazz by name through its no-arg constructor
                    // and sets args as its arguments.
                    newTab.fragment = Fragment.instantiate(context, newTab.clazz.name, newTab.args)
                    // Added under the tab's tag so later syncFragments, addTab and removal calls
                    // find it again by tag.
                    ft.add(containerId, newTab.fragment!!, newTab.tag)
                }
            }

            // update current tag
            lastTab = newTab
        } else {
            // tab not changed
            if (newTab != null) {
                if (ft == null) {
                    ft = fragmentManager.beginTransaction()
                }

                if (newTab.fragment != null) {
                    if (newTab.fragment!!.isDetached) {
                        ft.attach(newTab.fragment!!)
                    }
                } else {
                    newTab.fragment = Fragment.instantiate(context, newTab.clazz.name, newTab.args)
                    ft.add(containerId, newTab.fragment!!, newTab.tag)
                }
            }
        }
        return ft
    }

    fun findTab(tag: String): TabInfo? {
        val count = tabs.size
        for (i in 0..count - 1) {
            val tab = tabs[i]
            if (tab.tag == tag) {
                return tab
            }
        }
        return null
    }

    /**
     * A null tag gives -1, since every stored tag is non-null.
     */
    fun getTabPositionByTag(tag: String?): Int {
        val count = tabs.size
        for (i in 0..count - 1) {
            val tab = tabs[i]
            if (tab.tag == tag) {
                return i
            }
        }
        return -1
    }

    /**
     * Linear search returning the first tab with an equal name, or -1.
     */
    fun getTabPositionByName(name: String): Int {
        val count = tabs.size
        for (i in 0..count - 1) {
            val tab = tabs[i]
            if (tab.name == name) {
                return i
            }
        }
        return -1
    }

    /**
     * Saves only the current tab's tag; the tab list itself must be rebuilt by the owner.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val ss = SavedState(superState!!)
        ss.currentTag = currentFragmentTag
        return ss
    }

    /**
     * Tabs must already be added for the saved tag to match. Otherwise the selection is left as it
     * is.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)
        val position = getTabPositionByTag(state.currentTag)
        if (position != -1) {
            setSelectPosition(position)
        }
    }

    /**
     * When attached and the row is not selected, this goes through onClick, so the listener may
     * veto it. Otherwise it only sets lastTab, and syncFragments on the next attach or setup shows
     * it. position must be a valid index.
     */
    fun setSelectPosition(position: Int) {
        if (attached && menus.size > position && !menus[position].isSelected) {
            val view = menus[position]
            onClick(view)
        } else {
            lastTab = tabs[position]
        }
    }

    // ============================
    // onNavigationViewItemSelected
    // ============================
    fun setOnNavigationItemSelectedListener(listener: OnItemSelectedListener) {
        this.itemSelectedListener = listener
    }

    fun setOnNavigationItemReselectedListener(listener: OnItemReselectedListener) {
        this.itemReselectedListener = listener
    }

    /**
     * A selected listener returning true consumes the click. A different, unselected row switches
     * tabs only when attached, and its commit is not executed immediately. Clicking the current or
     * an already selected row marks it selected and notifies the reselected listener.
     */
    override fun onClick(v: View) {
        val tabInfo = v.tag as TabInfo
        val position = tabs.indexOf(tabInfo)

        val listener = itemSelectedListener
        if (listener != null && listener.onItemSelected(tabInfo, position)) {
            // onItemSelected interruption
            return
        }

        if (tabInfo != lastTab && !v.isSelected) {
            // click not selected tab
            if (attached) {
                val transaction = switchTab(position, null)
                transaction?.commitAllowingStateLoss()
            }
        } else {
            // Click selected again
            if (!v.isSelected) {
                v.setSelected(true)
            }
            itemReselectedListener?.onItemReselected(tabInfo, position)
        }
    }

    /**
     * Rows get the same state so they stop taking clicks; the title view is not changed.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (i in 0 until parentLayout.childCount) {
            parentLayout.getChildAt(i).isEnabled = enabled
        }
    }

    /**
     * Truncates: 3dp at density 1.5 is 4.5, which returns 4.
     */
    private fun dpToPx(dp: Int): Int {
        val returnValue: Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            resources.displayMetrics)
        return returnValue.toInt()
    }

    /**
     * Returning true stops onClick's default tab switch.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(tab: TabInfo, position: Int): Boolean
    }

    /**
     * Called when the current row, or a row already selected, is clicked again.
     */
    interface OnItemReselectedListener {
        fun onItemReselected(tab: TabInfo, position: Int)
    }
}
