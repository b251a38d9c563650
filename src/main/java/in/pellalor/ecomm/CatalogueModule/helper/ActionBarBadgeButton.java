/*
 * A compound view that shows an icon with a numeric badge over it. It inflates its own layout into
 * itself and offers setters for the badge count, badge colors and icon. Each constructor stores
 * the context and calls initialize, which inflates the layout and looks up the badge text view and
 * icon view. Only then does it apply any XML attributes, because the setters write into those
 * looked-up views. A badge count of zero hides the badge.
 */
package in.pellalor.ecomm.CatalogueModule.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;

public class ActionBarBadgeButton extends RelativeLayout {

	protected TextView badgeCount;
	protected ImageView actionIcon;
	protected LayoutInflater layoutInflater;
	protected Context mContext;

	public ActionBarBadgeButton(Context context) {
		super(context);
		mContext = context;
		// Instances built in code get no attributes, so the badge keeps whatever the inflated
		// layout defines until a setter is called.
		initialize(null);
	}

	public ActionBarBadgeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize(attrs);
	}

	public ActionBarBadgeButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialize(attrs);
	}

	/**
	 * Bind the views
	 */
	protected void bindViews() {
		badgeCount = (TextView) findViewById(R.id.badge_count);
		actionIcon = (ImageView) findViewById(R.id.actionbar_icon);
	}

	/**
	 * Initialize this custom view
	 */
	protected void initialize(AttributeSet attrs) {

		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated children to this view, so findViewById in bindViews
		// can find them.
		layoutInflater.inflate(R.layout.action_bar_badge_icon, this, true);
		bindViews();
		if (attrs != null) {
			initializeAttributes(attrs);
		}

	}

	/**
	 * Initialize the attributes found in the XML file for this View
	 */
	protected void initializeAttributes(AttributeSet attrs) {

		TypedArray a = mContext.obtainStyledAttributes(attrs,
				R.styleable.ActionBarBadgeButton);

		Drawable badge = a.getDrawable(R.styleable.ActionBarBadgeButton_badgeLabelBackground);
		if (badge != null) {
			setBadgeBackground(badge);
		}
		Drawable icon = a.getDrawable(R.styleable.ActionBarBadgeButton_badgeIcon);
		if (icon != null) {
			setIcon(icon);
		}

		// Without the attribute the text falls back to the white color resource, and a missing
		// count reads as 0, which hides the badge.
		int color = a.getColor(R.styleable.ActionBarBadgeButton_badgeLabelTextColor, getResources().getColor(R.color.white));
		setBadgeTextColor(color);
		setBadgeCount(a.getInt(R.styleable.ActionBarBadgeButton_badgeCount, 0));
		// Releases the typed array once every attribute has been read; nothing is read from it
		// after this.
		a.recycle();
	}

	/**
	 * Set the badge background
	 */
	 public void setBadgeBackground(Drawable badge) {
		 badgeCount.setBackgroundDrawable(badge);
	 }

	/**
	 * Set the badge count
	 */
	public void setBadgeCount(int number) {
		badgeCount.setText(Integer.toString(number));

		// Only exactly zero hides the badge; any other value, negatives included, is shown as
		// text, e.g. 3 shows "3".
		if (number == 0) {
			badgeCount.setVisibility(View.GONE);
		} else {
			badgeCount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the badge text color
	 */
	public void setBadgeTextColor(int color) {
		badgeCount.setTextColor(color);
	}

	/**
	 * Set the Icon
	 */
	 public void setIcon(Drawable icon) {
		 actionIcon.setBackgroundDrawable(icon);
	 }
}
