package com.wang.baseadapter.delegate;

import android.animation.AnimatorSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseDelegateAdapter;
import animators.AlphaInAnimator;
import animators.ScaleInAnimator;
import animators.SlideInBottomAnimator;
import animators.SlideInLeftAnimator;
import animators.SlideInRightAnimator;
import animators.ViewAnimator;

import com.bumptech.glide.RequestBuilder;
import com.wang.baseadapter.model.ItemArray;
import com.wang.baseadapter.model.ListItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is the core of the library.
 * Create a new instance of it, add your delegates and plug it to your adapter.
 */
public class AdapterDelegatesManager {


    /**
     * 保存支持的item布局，key为viewType,value为适配器
     */
    private SparseArrayCompat<AdapterDelegate> delegates;


    /**
     * The excludedViewTypes initializer runs before this body even though the field is declared
     * further down, so the list exists here. This viewType is never animated.
     */
    public AdapterDelegatesManager() {
        excludedViewTypes.add(BaseDelegateAdapter.TERTIARY_SPECIAL_TYPE);
        delegates = new SparseArrayCompat<>();
    }

    /**
     * 添加新的适配器实现，使用第一个未被占用的viewType。
     *
     * @param delegate 需要加载的适配器
     * @return 总管，以实现链式调用
     */
    @Deprecated
    public AdapterDelegatesManager addDelegate(@NonNull AdapterDelegate delegate) {
        // Find a viewType that is not used.
        int viewType = delegates.size();
        // Probing starts at the current count and moves up to the first free key. With keys {0, 5}
        // the count is 2 and 2 is free. With keys {1, 2} the probe skips 2 and takes 3.
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        // The probe always lands on a free key, so the duplicate check below never throws on this
        // path.
        return addDelegate(viewType, false, delegate);
    }

    /**
     * 添加新的适配器实现，如果该viewType已被使用，则抛出异常。
     *
     * @param viewType viewType
     * @param delegate 实现的适配器
     * @return 总管
     */
    public AdapterDelegatesManager addDelegate(int viewType,
                                               @NonNull AdapterDelegate delegate) {
        return addDelegate(viewType, false, delegate);
    }

    /**
     * 添加新的适配器实现，如果该adapter的viewType有人使用了，那么就选择是否覆盖
     *
     * @param viewType      viewType
     * @param allowReplace  决定是否覆盖已加载的viewType对应的适配器
     * @param delegate      实现的adapter
     * @return              总管
     */
    public AdapterDelegatesManager addDelegate(int viewType, boolean allowReplace,
                                               @NonNull AdapterDelegate delegate) {
        // @NonNull is not enforced at runtime, so null is rejected here instead of failing later
        // during a lookup.
        if (delegate == null) {
            throw new NullPointerException("AdapterDelegate is null!");
        }

        // Only one delegate per viewType unless replacing is allowed.
        if (!allowReplace && delegates.get(viewType) != null) {
            throw new IllegalArgumentException(
                    "An AdapterDelegate is already registered for the viewType = " + viewType
                            + ". Already registered AdapterDelegate is " + delegates.get(viewType));
        }

        // When allowReplace is true, this overwrites any delegate already under this viewType.
        delegates.put(viewType, delegate);


        return this;
    }

    /**
     * Removes a delegate from the manager.
     * Searches for the delegate and removes it <b>ONCE</b>.
     *
     * @param delegate the delegate that will be removed
     * @return this AdapterDelegatesManager
     */
    public AdapterDelegatesManager removeDelegate(@NonNull AdapterDelegate delegate) {
        if (delegate == null) {
            throw new NullPointerException("AdapterDelegate is null");
        }

        // SparseArrayCompat matches values by identity, not equals(). Only the first matching
        // entry goes, so a delegate registered under several viewTypes stays under the others. A
        // delegate that is not registered is a no-op.
        int indexToRemove = delegates.indexOfValue(delegate);
        if (indexToRemove >= 0) {
            delegates.removeAt(indexToRemove);
        }

        return this;
    }

    /**
     * Removes the delegate that is registered with the specified {@code viewType}
     *
     * @param viewType the viewType of the delegate that should be removed
     * @return this AdapterDelegatesManager
     */
    public AdapterDelegatesManager removeDelegate(int viewType) {
        // Removing an unregistered viewType is a no-op.
        delegates.remove(viewType);
        return this;
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterDelegate adapterDelegate = delegates.get(viewType);
        if (adapterDelegate==null) {
            throw new NullPointerException(
                    "No AdapterDelegate added for ViewType " + viewType);
        }

        RecyclerView.ViewHolder vh = adapterDelegate.onCreateViewHolder(parent, viewType);
        // A delegate that returns null fails here with its name and viewType, rather than
        // somewhere inside RecyclerView.
        if (vh == null) {
            throw new NullPointerException("ViewHolder returned from AdapterDelegate "
                    + adapterDelegate + " for ViewType =" + viewType + " is null!");
        }

        return vh;
    }

    /**
     * This method calls the onBindViewHolder() method of the matching delegate.
     * The ViewType of the ViewHolder is used to look up the matching delegate.
     * If it is found the bind method will be called on this delegate.
     *
     * @param items    the datasource of the adapter
     * @param viewHolder     the ViewHolder to bind
     * @param position       the position of the item
     * @throws NullPointerException if no delegate has been found that handles this ViewType
     */
    public void onBindViewHolder(ItemArray<? extends ListItem> items,
                                 RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        // Throws NullPointerException when no delegate is registered for the holder's viewType.
        AdapterDelegate delegate = getDelegate(viewType);
        delegate.onBindViewHolder(items, viewHolder, position);

        // Animation starts after the delegate has bound, so it runs on the filled-in view.
        animateViewHolder(viewHolder,viewType);
    }

    /**
     * This method calls the {@link AdapterDelegate#onBindViewHolder(ItemArray, RecyclerView.ViewHolder, int, List)} of the matching delegate.
     * The ViewType of the ViewHolder is used to look up the matching delegate.
     * If it is found the bind method will be called on this delegate.
     *
     * @param items    the datasource of the adapter
     * @param holder     the ViewHolder to bind
     * @param position
     * @param payloads
     * @throws NullPointerException if no delegate has been found that handles this ViewType
     */
    public void onBindViewHolder(ItemArray<? extends ListItem> items,
                                 RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int viewType = holder.getItemViewType();
        AdapterDelegate delegate = getDelegate(viewType);
        delegate.onBindViewHolder(items, holder, position, payloads);

        animateViewHolder(holder,viewType);
    }

    /**
     * 加载图片
     */
    public RequestBuilder<?> getPreloadRequestBuilder(ListItem item){
        // Unless the delegate overrides getPreloadRequestBuilder, this throws
        // IllegalStateException.
        return getDelegate(item.viewType).getPreloadRequestBuilder(item);
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        getDelegate(holder.getItemViewType()).onViewRecycled(holder);
    }

    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // The delegate's answer goes straight back to RecyclerView. The default false means the
        // view is not recycled.
        return getDelegate(holder.getItemViewType()).onFailedToRecycleView(holder);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        getDelegate(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        getDelegate(holder.getItemViewType()).onViewDetachedFromWindow(holder);
    }

    @NonNull
    public AdapterDelegate getDelegate(int viewType) {
        AdapterDelegate adapterDelegate = delegates.get(viewType);
        if (adapterDelegate==null) {
            throw new NullPointerException(
                    "No AdapterDelegate added for ViewType " + viewType);
        }
        return adapterDelegate;
    }








    /**-----------------------------动画-----------------------------------*/

    /**
     * 不播放动画的viewType
     */
    private List<Integer> excludedViewTypes = new ArrayList<>(4);


    public void excludeViewType(int type) {
        excludedViewTypes.add(type);
    }

    /**
     * 控制重新播放动画的last item位置
     */
    public void resetAnimationIndex() {
        // -1 lets position 0 qualify again, because 0 > -1.
        lastAnimatedPosition = -1;
    }

    private void animateViewHolder(RecyclerView.ViewHolder viewHolder, int viewType) {
        // With firstOnly, only positions beyond the last animated one play, so scrolling back does
        // not replay. For example, with the last position at 7, binding 5 is skipped and binding 8
        // animates and records 8. Without firstOnly, every bind animates.
        if (animationEnabled && animator != null &&
                !excludedViewTypes.contains(viewType) &&
                (!firstOnly || viewHolder.getLayoutPosition() > lastAnimatedPosition)) {
            // Duration and interpolator are applied on each bind, so setter changes affect the
            // next bound item.
            AnimatorSet animatorSet = animator.getAnimatorSet(viewHolder.itemView);
            animatorSet.setDuration(duration);
            animatorSet.setInterpolator(interpolator);
            animatorSet.start();
            lastAnimatedPosition = viewHolder.getLayoutPosition();
        }
    }

    private boolean firstOnly = true;
    /**
     * Off until setAnimationType, setAnimator or enableAnimations is called. enableAnimations
     * alone uses the alpha animator.
     */
    private boolean animationEnabled = false;
    private Interpolator interpolator = new LinearInterpolator();
    private int duration = 300;
    private int lastAnimatedPosition = -1;
    private ViewAnimator animator = new AlphaInAnimator();

    public static final int ALPHA = 1;
    public static final int SCALE = 2;
    public static final int SLIDE_IN_BOTTOM = 3;
    public static final int SLIDE_IN_LEFT = 4;
    public static final int SLIDE_IN_RIGHT = 5;

    /**
     * SOURCE retention means the allowed values are checked only by lint, not at runtime.
     */
    @IntDef({ALPHA, SCALE, SLIDE_IN_BOTTOM, SLIDE_IN_LEFT, SLIDE_IN_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationType {

    }

    public void setAnimationType(@AnimationType int type) {
        animationEnabled = true;
        // An unlisted value keeps the previous animator but still turns animations on.
        switch (type) {
            case ALPHA:
                animator = new AlphaInAnimator();
                break;
            case SCALE:
                animator = new ScaleInAnimator();
                break;
            case SLIDE_IN_BOTTOM:
                animator = new SlideInBottomAnimator();
                break;
            case SLIDE_IN_LEFT:
                animator = new SlideInLeftAnimator();
                break;
            case SLIDE_IN_RIGHT:
                animator = new SlideInRightAnimator();
                break;
        }
    }

    /**
     * A null animator turns the flag on, but animateViewHolder then skips every item.
     */
    public void setAnimator(ViewAnimator animator) {
        animationEnabled = true;
        this.animator = animator;
    }


    public void enableAnimations(){
        animationEnabled = true;
    }

    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    /**
     * Milliseconds. A negative value is not rejected here; AnimatorSet.setDuration throws
     * IllegalArgumentException at the next animated bind.
     */
    public void setAnimationDuration(int duration) {
        this.duration = duration;
    }



}
