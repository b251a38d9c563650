/*
 * Drives a product-list header with filter, sort, grid and list controls found inside a given
 * container view, and forwards their clicks to a ProductListActionListener. The constructor looks
 * up the views and wraps filter and sort in SingleButton helpers, which swap icon and text color
 * between a normal and an active look. It then registers itself as the click listener for all four
 * controls. The grid and list buttons toggle each other's visibility so only the button for the
 * other layout is shown. The enable methods decide which controls accept input.
 */
package in.pellalor.ecomm.CatalogueModule.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;

public class ProductListActionManager implements View.OnClickListener {

	private ImageView gridBtn;

	private ImageView listBtn;

	private SingleButton filterContainer;

	private SingleButton sortContainer;

	private ProductListActionListener listener;

	public ProductListActionManager(View container,
			ProductListActionListener listener) {

		// The filter wrapper gets both an image view id and a text view id, so its icon swaps
		// along with its active state.
		filterContainer = new SingleButton(
				container.findViewById(R.id.filter_layout),
				R.color.filter_bar_txt_color,
				R.color.filter_bar_enabled_txt_color, R.drawable.ic_filter,
				R.drawable.ic_filter_enabled, R.id.imageViewFilter,
				R.id.titleViewFilter);

		// The sort wrapper uses the six-argument constructor, so it has no image view and only its
		// text color changes when activated.
		sortContainer = new SingleButton(
				container.findViewById(R.id.sort_layout),
				R.color.filter_bar_txt_color,
				R.color.filter_bar_enabled_txt_color, R.drawable.ic_sort,
				R.drawable.ic_sort_enabled, R.id.titleViewSort);

		gridBtn = (ImageView) container.findViewById(R.id.grid_button);
		listBtn = (ImageView) container.findViewById(R.id.list_button);

		// onClick calls the listener without a check, so it must be non-null by the time any
		// control is clicked.
		this.listener = listener;

		// Set listener
		filterContainer.container.setOnClickListener(this);
		sortContainer.container.setOnClickListener(this);
		gridBtn.setOnClickListener(this);
		listBtn.setOnClickListener(this);

	}

	public void disableFilterHeader() {
		// Disable filter container
		filterContainer.container.setEnabled(false);

		// Disable sort container
		sortContainer.container.setEnabled(false);

		// Disable grid button
		gridBtn.setEnabled(false);

		// Disable list button
		listBtn.setEnabled(false);
	}

	public void enableFilterHeader() {
		// Enable filter container
		filterContainer.container.setEnabled(true);

		// Enable sort container
		sortContainer.container.setEnabled(true);

		// Enable grid button
		gridBtn.setEnabled(true);

		// Enable list button
		listBtn.setEnabled(true);
	}

	/**
	 * Leaves only the filter control usable; sort, grid and list stay disabled.
	 */
	public void enableFiltersOnly() {
		// Enable filter container
		filterContainer.container.setEnabled(true);

		// Disable sort container
		sortContainer.container.setEnabled(false);

		// Disable grid button
		gridBtn.setEnabled(false);

		// Disable list button
		listBtn.setEnabled(false);

	}

	@Override
	public void onClick(View v) {

		// Views are matched by identity against the four registered views; any other view is
		// ignored.
		if (v == filterContainer.container) {
			listener.filterClicked();
		} else if (v == sortContainer.container) {
			listener.sortClicked();
		} else if (v == gridBtn) {
			// The button visibility is updated before the listener is told, so the header already
			// shows the new state when switchToGrid runs.
			setGridSelected();
			listener.switchToGrid();
		} else if (v == listBtn) {
			setListSelected();
			listener.switchToList();
		}
	}

	public void setFiltersActive(boolean isActive) {
		filterContainer.setIsActive(isActive);
	}

	/**
	 * Selecting grid hides the grid button and shows the list button, which offers the way back to
	 * the list layout; setListSelected does the reverse.
	 */
	public void setGridSelected() {

		// Main inactive
		gridBtn.setVisibility(View.GONE);

		// Clone active
		listBtn.setVisibility(View.VISIBLE);
	}

	public void setListSelected() {

		// Main active
		gridBtn.setVisibility(View.VISIBLE);

		// Clone inactive
		listBtn.setVisibility(View.GONE);
	}

	public void setSortActive(boolean isActive) {
		sortContainer.setIsActive(isActive);
	}

	public void setSortType(String sortType) {
		sortContainer.setText(sortType);
	}

	public interface ProductListActionListener {
		public void filterClicked();

		public void sortClicked();

		public void switchToList();

		public void switchToGrid();

	}

	class SingleButton {
		View container;

		ImageView imageView;

		TextView textView;

		int normalIcon;

		int enabledIcon;

		int normalColor;

		int enabledColor;

		public SingleButton(View container, int normalColor, int enabledColor,
				int normalIcon, int enabledIcon, int textViewId) {
			this.container = container;
			this.textView = (TextView) container.findViewById(textViewId);

			this.normalColor = normalColor;
			this.enabledColor = enabledColor;
			this.normalIcon = normalIcon;
			this.enabledIcon = enabledIcon;
		}

		public SingleButton(View container, int normalColor, int enabledColor,
				int normalIcon, int enabledIcon, int imageViewId, int textViewId) {
			this.container = container;
			this.imageView = (ImageView) container.findViewById(imageViewId);
			this.textView = (TextView) container.findViewById(textViewId);

			this.normalColor = normalColor;
			this.enabledColor = enabledColor;
			this.normalIcon = normalIcon;
			this.enabledIcon = enabledIcon;
		}

		public void setIsActive(boolean isActive) {
			if (isActive) {
				// Buttons built without an image view only change text color
				if (imageView != null) {
					imageView.setImageResource(enabledIcon);
				}
				// Colors are loaded as color state lists, so the ids passed to the constructor
				// must name color resources.
				textView.setTextColor(container.getContext().getResources()
						.getColorStateList(enabledColor));
			} else {
				if (imageView != null) {
					imageView.setImageResource(normalIcon);
				}
				textView.setTextColor(container.getContext().getResources()
						.getColorStateList(normalColor));
			}
		}

		public void setText(String sortType) {
			// A sort type of "Top Rated", in any letter case, is shown as "Popularity"; any other
			// value is shown as given.
			if(("Top Rated").equalsIgnoreCase(sortType))
			{
				textView.setText("Popularity");
			}
			else
			{
			textView.setText(sortType);
			}
		}
	}

}
