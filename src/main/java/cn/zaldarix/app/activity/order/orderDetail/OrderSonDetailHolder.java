/*
 * Holds the views of one sub-order card and switches their visibility for different display
 * states. create inflates the card, binds every field through bindViews and appends the card to
 * the parent. The reset and show methods then decide which rows, dashed separators and arrears
 * container appear, while applyExpansion opens or closes the expandable section. showForStatus
 * reads extraInfo, so setExtraInfo must come first to affect that call. Each display method writes
 * visibility on the same fields, so the last one called decides what the card shows, apart from
 * views that method leaves untouched.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import app.util.StringUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.yichuxing.R;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

public class OrderSonDetailHolder {
    public TextView orderTypeName;
    public TextView orderPrice;
    public ImageView shrinkIcon;
    public RelativeLayout sofmpAndDepositLayout;
    public RelativeLayout bujimianpeiLayout;
    public TextView bujimianpeiValue;
    public RelativeLayout depositLayout;
    public TextView depositValue;
    public ExpandableRelativeLayout shrinkLayout;
    public TextView sumPrice;
    public TextView sumPriceComment;
    /**
     * Dashed separator lines between rows. dashedDeadline4Time is toggled together with the
     * travel-time row in showForStatus's default branch, and together with dashedDeadline4 in
     * applyExpansion.
     */
    public View dashedDeadline, dashedDeadline2, dashedDeadline3, dashedDeadline4, dashedDeadline4Time;
    public LinearLayout timetableLayout;
    public TextView realGet;
    public TextView canUseGetTime;
    public TextView canUsePreReturnTime;
    public RelativeLayout journeyDistanceLayout;
    public RelativeLayout journeyDistanceTimeLayout;
    public RelativeLayout realUsedTimeLayout;
    public TextView journeyDistance;
    public TextView journeyDistanceTime;
    public TextView holdTime;
    public TextView realUsedTime;
    public LinearLayout feeContainer;
    public RelativeLayout titleItemLayout;
    public View deadlineAboveExpandable;

    /**
     * showMinimal and showForStatus hide this container; resetItemViews leaves it as it is.
     */
    public LinearLayout containerArrears;
    /**
     * Starts as an empty string rather than null. showForStatus checks it to choose between the
     * travel-time row and the real used time row.
     */
    public String extraInfo = "";

    public void setExtraInfo(String info) {
        this.extraInfo = info;
    }

    /**
     * Hides the optional rows and every separator but keeps the expandable section visible.
     * shrinkIcon becomes INVISIBLE, so it still reserves its space. orderTypeName, the arrears
     * container and the text views inside the rows are left unchanged.
     */
    public void resetItemViews() {
        shrinkLayout.setVisibility(View.VISIBLE);
        orderPrice.setVisibility(View.GONE);
        shrinkIcon.setVisibility(View.INVISIBLE);
        sofmpAndDepositLayout.setVisibility(View.GONE);
        sumPrice.setVisibility(View.GONE);
        sumPriceComment.setVisibility(View.GONE);
        timetableLayout.setVisibility(View.GONE);
        journeyDistanceLayout.setVisibility(View.GONE);
        journeyDistanceTimeLayout.setVisibility(View.GONE);
        realUsedTimeLayout.setVisibility(View.GONE);
        titleItemLayout.setVisibility(View.GONE);

        dashedDeadline.setVisibility(View.GONE);
        dashedDeadline2.setVisibility(View.GONE);
        dashedDeadline3.setVisibility(View.GONE);
        dashedDeadline4.setVisibility(View.GONE);
        dashedDeadline4Time.setVisibility(View.GONE);
        deadlineAboveExpandable.setVisibility(View.GONE);
    }

    /**
     * Works like a reset, but also shows the price, the timetable and the separator above the
     * expandable section, and hides the arrears container.
     */
    public void showMinimal(Context c) {
        shrinkLayout.setVisibility(View.VISIBLE);
        orderPrice.setVisibility(View.VISIBLE);
        shrinkIcon.setVisibility(View.INVISIBLE);
        // Zeroing the icon's width and right margin removes the space INVISIBLE would otherwise
        // keep, so neighbouring views can use it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shrinkIcon.getLayoutParams();
        lp.width = 0;
        lp.rightMargin = 0;
        shrinkIcon.setLayoutParams(lp);
        // The icon rotates back only if an earlier upward rotation left an animation attached.
        RotateAnimator.getInstance(c).rotateImage(shrinkIcon, false);
        sofmpAndDepositLayout.setVisibility(View.GONE);
        sumPrice.setVisibility(View.GONE);
        sumPriceComment.setVisibility(View.GONE);
        timetableLayout.setVisibility(View.VISIBLE);
        journeyDistanceLayout.setVisibility(View.GONE);
        journeyDistanceTimeLayout.setVisibility(View.GONE);
        realUsedTimeLayout.setVisibility(View.GONE);
        dashedDeadline.setVisibility(View.GONE);
        dashedDeadline2.setVisibility(View.GONE);
        dashedDeadline3.setVisibility(View.GONE);
        dashedDeadline4.setVisibility(View.GONE);
        dashedDeadline4Time.setVisibility(View.GONE);
        deadlineAboveExpandable.setVisibility(View.VISIBLE);
        containerArrears.setVisibility(View.GONE);
    }

    /**
     * Chooses a layout by status. 4 shows only the price, 5 shows the deposit and total block with
     * the icon rotated up, and any other value shows the timetable and journey rows. The arrears
     * container is hidden in every case. titleItemLayout is never touched, and dashedDeadline is
     * set only by the status 5 branch, so elsewhere it keeps its earlier visibility.
     */
    public void showForStatus(Context c, int status) {
        containerArrears.setVisibility(View.GONE);
        if (status == 4) {
            shrinkLayout.setVisibility(View.VISIBLE);
            RotateAnimator.getInstance(c).rotateImage(shrinkIcon, false);
            sofmpAndDepositLayout.setVisibility(View.GONE);
            sumPrice.setVisibility(View.GONE);
            sumPriceComment.setVisibility(View.GONE);
            orderPrice.setVisibility(View.VISIBLE);
            timetableLayout.setVisibility(View.GONE);
            journeyDistanceLayout.setVisibility(View.GONE);
            journeyDistanceTimeLayout.setVisibility(View.GONE);
            realUsedTimeLayout.setVisibility(View.GONE);

            dashedDeadline2.setVisibility(View.GONE);
            dashedDeadline3.setVisibility(View.GONE);
            dashedDeadline4.setVisibility(View.GONE);
            dashedDeadline4Time.setVisibility(View.GONE);
            deadlineAboveExpandable.setVisibility(View.GONE);
        } else if (status == 5) {
            shrinkLayout.setVisibility(View.VISIBLE);
            RotateAnimator.getInstance(c).rotateImage(shrinkIcon, true);
            sofmpAndDepositLayout.setVisibility(View.VISIBLE);
            sumPrice.setVisibility(View.VISIBLE);
            sumPriceComment.setVisibility(View.VISIBLE);
            orderPrice.setVisibility(View.GONE);
            timetableLayout.setVisibility(View.GONE);
            journeyDistanceLayout.setVisibility(View.GONE);
            journeyDistanceTimeLayout.setVisibility(View.GONE);
            realUsedTimeLayout.setVisibility(View.GONE);
            dashedDeadline.setVisibility(View.GONE);
            dashedDeadline2.setVisibility(View.GONE);
            dashedDeadline3.setVisibility(View.GONE);
            dashedDeadline4.setVisibility(View.VISIBLE);
            dashedDeadline4Time.setVisibility(View.VISIBLE);
            deadlineAboveExpandable.setVisibility(View.GONE);
        } else {
            shrinkLayout.setVisibility(View.VISIBLE);
            RotateAnimator.getInstance(c).rotateImage(shrinkIcon, false);
            sofmpAndDepositLayout.setVisibility(View.GONE);
            sumPrice.setVisibility(View.GONE);
            sumPriceComment.setVisibility(View.GONE);
            orderPrice.setVisibility(View.VISIBLE);
            timetableLayout.setVisibility(View.VISIBLE);
            journeyDistanceLayout.setVisibility(View.VISIBLE);
            // A non-empty extraInfo swaps the real used time row for the travel-time row and its
            // separator. For example, after setExtraInfo with any non-empty text,
            // realUsedTimeLayout is GONE and journeyDistanceTimeLayout is VISIBLE.
            if (!StringUtils.isEmpty(extraInfo)) {
                realUsedTimeLayout.setVisibility(View.GONE);
                journeyDistanceTimeLayout.setVisibility(View.VISIBLE);
                dashedDeadline4Time.setVisibility(View.VISIBLE);
            } else {
                realUsedTimeLayout.setVisibility(View.VISIBLE);
                journeyDistanceTimeLayout.setVisibility(View.GONE);
                dashedDeadline4Time.setVisibility(View.GONE);
            }
            dashedDeadline2.setVisibility(View.VISIBLE);
            dashedDeadline3.setVisibility(View.VISIBLE);
            dashedDeadline4.setVisibility(View.VISIBLE);
            deadlineAboveExpandable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as applyExpansion with isFineOrder false, so the separator above the section follows
     * the expanded state.
     */
    public void setExpanded(boolean expanded) {
        applyExpansion(expanded, false);
    }

    /**
     * Opens or closes the expandable section, showing dashedDeadline4 and dashedDeadline4Time only
     * while it is open. The separator above the section is visible only when the section is
     * collapsed and isFineOrder is false. For example, (false, false) shows it, while (false,
     * true) and (true, false) hide it.
     */
    public void applyExpansion(boolean expanded, boolean isFineOrder) {
        if (expanded) {
            shrinkLayout.expand();
            dashedDeadline4.setVisibility(View.VISIBLE);
            dashedDeadline4Time.setVisibility(View.VISIBLE);
        } else {
            shrinkLayout.collapse();
            dashedDeadline4.setVisibility(View.GONE);
            dashedDeadline4Time.setVisibility(View.GONE);
        }
        if (!isFineOrder) {
            if (expanded) {
                deadlineAboveExpandable.setVisibility(View.GONE);
            } else {
                deadlineAboveExpandable.setVisibility(View.VISIBLE);
            }
        } else {
            deadlineAboveExpandable.setVisibility(View.GONE);
        }
    }

    /**
     * Every view field is looked up here by id. findViewById returns null for an id missing from
     * the layout, so any display method that uses that field would then throw.
     */
    private void bindViews(View itemView) {
        orderTypeName = OrderDetailViews.findView(itemView, R.id.tv_order_typename);
        orderPrice = OrderDetailViews.findView(itemView, R.id.tv_order_price);
        shrinkIcon = OrderDetailViews.findView(itemView, R.id.iv_order_shrink);
        sumPrice = OrderDetailViews.findView(itemView, R.id.tv_sum_price);
        sumPriceComment = OrderDetailViews.findView(itemView, R.id.tv_sum_price_comment);
        timetableLayout = OrderDetailViews.findView(itemView, R.id.ll_timetable);
        realGet = OrderDetailViews.findView(itemView, R.id.tv_real_get);
        canUseGetTime = OrderDetailViews.findView(itemView, R.id.tv_canuse_get_time);
        canUsePreReturnTime = OrderDetailViews.findView(itemView, R.id.tv_canuse_pre_return_time);
        journeyDistanceLayout = OrderDetailViews.findView(itemView, R.id.rl_journey_distance);
        journeyDistanceTimeLayout = OrderDetailViews.findView(itemView, R.id.rl_journey_distance_time);
        journeyDistance = OrderDetailViews.findView(itemView, R.id.tv_journey_distance);
        journeyDistanceTime = OrderDetailViews.findView(itemView, R.id.tv_journey_distance_time);
        realUsedTimeLayout = OrderDetailViews.findView(itemView, R.id.rl_real_used_time);
        realUsedTime = OrderDetailViews.findView(itemView, R.id.tv_real_used_time);
        feeContainer = OrderDetailViews.findView(itemView, R.id.ll_fee_container);
        titleItemLayout = OrderDetailViews.findView(itemView, R.id.rl_title_item);
        holdTime = OrderDetailViews.findView(itemView, R.id.tv_hold_time);
        dashedDeadline = OrderDetailViews.findView(itemView, R.id.dashed_deadline);
        dashedDeadline2 = OrderDetailViews.findView(itemView, R.id.dashed_deadline2);
        dashedDeadline3 = OrderDetailViews.findView(itemView, R.id.dashed_deadline3);
        dashedDeadline4 = OrderDetailViews.findView(itemView, R.id.dashed_deadline4);
        dashedDeadline4Time = OrderDetailViews.findView(itemView, R.id.dashed_deadline4_time);
        shrinkLayout = OrderDetailViews.findView(itemView, R.id.ll_shrink);
        bujimianpeiLayout = OrderDetailViews.findView(itemView, R.id.rl_bujimianpei);
        bujimianpeiValue = OrderDetailViews.findView(itemView, R.id.tv_bujimianpei_value);
        depositLayout = OrderDetailViews.findView(itemView, R.id.rl_deposit);
        depositValue = OrderDetailViews.findView(itemView, R.id.tv_deposit_value);
        sofmpAndDepositLayout = OrderDetailViews.findView(itemView, R.id.rl_sofmp_and_deposit);
        deadlineAboveExpandable = OrderDetailViews.findView(itemView, R.id.deadline_above_expandable);
        containerArrears = OrderDetailViews.findView(itemView, R.id.ll_container_arrears);
        nameJourneyDistance = OrderDetailViews.findView(itemView, R.id.tv_name_journey_distance);
        nameJourneyDistanceTime = OrderDetailViews.findView(itemView, R.id.tv_name_journey_distance_time);
    }

    /**
     * Name labels for the two journey rows, bound at the end of bindViews.
     */
    public TextView nameJourneyDistance;
    public TextView nameJourneyDistanceTime;

    /**
     * Binds the views before adding the card to the parent. The view is inflated with no root, so
     * the parent supplies default layout params on addView.
     */
    public static OrderSonDetailHolder create(Context c, LinearLayout parent) {
        View itemView = View.inflate(c, R.layout.layout_order_son_detail_item2, null);
        OrderSonDetailHolder holder = new OrderSonDetailHolder();
        holder.bindViews(itemView);
        parent.addView(itemView);
        return holder;
    }
}
