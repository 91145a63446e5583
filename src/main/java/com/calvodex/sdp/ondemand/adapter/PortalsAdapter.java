/*
 * Binds portal records to RecyclerView rows and sends row taps to the hosting PortalsActivity.
 * Each record is a Properties map with keys such as name, display_name, id, description, logo_url
 * and is_default. onBindViewHolder fills each row, re-lays out the name and icon when there is no
 * description, and loads the logo through Universal Image Loader. It also sets the selection
 * marker by comparing the row's display name with the current and default portal names held by the
 * shared AppDelegate. Tags set on the name view during binding carry the row's position, name,
 * display name and id to the ViewHolder's click handler. The context is cast to PortalsActivity
 * when a row or icon is tapped.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.PortalsActivity;
import com.calvodex.sdp.ondemand.util.AppDelegate;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Properties;

public class PortalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * This default is replaced by the layout passed to the constructor.
	 */
	int layoutResourceId = R.layout.list_item_request;
	ArrayList<Properties> portalsList = new ArrayList<Properties>();
	Context context;
	private String defaultPortalStatus = null;

	/**
	 * Only the accessors at the end of the class touch currentPosition; previousPosition is also
	 * overwritten by onBindViewHolder whenever a default row is bound.
	 */
	int currentPosition = -2;
	int previousPosition = -1;
	/**
	 * The first row tap sets this to 1, and while it stays 1, later row taps skip the login step.
	 */
	int onItemClickCount = 0;

	private boolean isMarkedDefaultPortal;

	/**
	 * AppDelegate's static instance is read once, when the adapter is created.
	 */
	AppDelegate appDelegate = AppDelegate.appDelegate;

	/**
	 * The caller's list is stored by reference, so add and remove change that same list.
	 */
	public PortalsAdapter(Context context, int layoutResourceId, ArrayList<Properties> mailList) {
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.portalsList = mailList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public int getItemViewType(int position) {
		if(position == portalsList.size()){
			return 1;
		}
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// Every holder comes from onCreateViewHolder, so this check passes for each bound row.
		if (holder instanceof ViewHolder) {

			final ViewHolder viewHolder = (ViewHolder) holder;

			Properties mailItem = portalsList.get(position);

			String is_default = mailItem.getProperty("is_default");
			String portalName = mailItem.getProperty("name");
			String portalDisplayName = mailItem.getProperty("display_name");
			String portalId = mailItem.getProperty("id");

			viewHolder.portalNameView.setText(portalDisplayName);
			viewHolder.portalNameView.setTag(R.id.portal_display_name_key, portalDisplayName);
			viewHolder.portalNameView.setTag(R.id.portal_name_key, portalName);
			// The position tag is parsed back to an int in onClick and passed to the activity as
			// the tapped row.
			viewHolder.portalNameView.setTag(R.id.position_key, position);
			viewHolder.portalNameView.setTag(R.id.portal_id_key, portalId);

			String portalDescription = mailItem.getProperty("description");

			// With no description the name and type icon are re-laid out and vertically centred.
			// They are restored to their inflated layout when a portal has a description.
			if (portalDescription == null || portalDescription.equals("")) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.portal_type);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

				int leftMargin = (int) context.getResources().getDimension(R.dimen.portal_description_view_margin);
				layoutParams.setMargins(leftMargin, 0, 0, 0);
				viewHolder.portalNameView.setLayoutParams(layoutParams);

				int mainWidth = (int) context.getResources().getDimension(R.dimen.portal_type_view_width);
				int mainHeight = (int) context.getResources().getDimension(R.dimen.portal_type_view_height);

				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(mainWidth, mainHeight);
				layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.current_selection);
				layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);

				int leftMargin1 = (int) context.getResources().getDimension(R.dimen.portal_type_view_margin);
				layoutParams1.setMargins(leftMargin1, 0, 0, 0);
				viewHolder.portalTypeView.setLayoutParams(layoutParams1);
			} else {
				viewHolder.portalNameView.setLayoutParams(viewHolder.originalNameLayoutParams);
				viewHolder.portalTypeView.setLayoutParams(viewHolder.originalTypeLayoutParams);
			}

			// For example, a 60-character description on a phone shows the show-more control. On a
			// tablet, or with 40 characters, the control is hidden and up to 8 lines are allowed.
			if (portalDescription != null && portalDescription.length() >= 55 && SDPUtil.INSTANCE.isPhone()) {
				viewHolder.showMoreDescriptionView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.showMoreDescriptionView.setVisibility(View.GONE);
				// Resetting to 8 matters because a recycled holder may still have the 3 or 6 lines
				// set by a show-more tap.
				viewHolder.portalDescriptionView.setMaxLines(8);
			}

			viewHolder.portalDescriptionView.setText(portalDescription);

			String portalImageUrl = getPortalImageUrl(mailItem);
			loadImage(portalImageUrl, viewHolder.portalTypeView);

			// There are three cases. With only a default name set, or only a current name set, the
			// marker shows on the matching row only after a portal was clicked. With both set, the
			// current name alone decides. For example, default "Support", current null and
			// isPortalClicked true marks the "Support" row. If both names are null, no branch runs
			// and the marker keeps its previous visibility.
			if (appDelegate.getDefaultPortalDisplayName() != null && appDelegate.getCurrentPortalDisplayName() == null) {
				if (portalDisplayName.equals(appDelegate.getDefaultPortalDisplayName()) && appDelegate.isPortalClicked()) {
					viewHolder.currentPortalSelectionView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.currentPortalSelectionView.setVisibility(View.INVISIBLE);
				}
			} else if (appDelegate.getCurrentPortalDisplayName() != null && appDelegate.getDefaultPortalDisplayName() == null) {
				if (portalDisplayName.equals(appDelegate.getCurrentPortalDisplayName()) && appDelegate.isPortalClicked()) {
					viewHolder.currentPortalSelectionView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.currentPortalSelectionView.setVisibility(View.INVISIBLE);
				}
			} else if (appDelegate.getDefaultPortalDisplayName() != null && appDelegate.getCurrentPortalDisplayName() != null) {
				if (portalDisplayName.equals(appDelegate.getCurrentPortalDisplayName())) {
					viewHolder.currentPortalSelectionView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.currentPortalSelectionView.setVisibility(View.INVISIBLE);
				}
			}

			// Non-default rows get the inflated icon back and the "nonDefault" description.
			if (is_default.equals("true")) {
				viewHolder.defaultPortalView.setContentDescription("default");
				viewHolder.defaultPortalView.setImageResource(R.drawable.ic_default_portal_enabled);
				// previousPosition ends up as the last default row bound, and onClick passes it to
				// the activity as the old default position.
				this.previousPosition = position;
				viewHolder.defaultPortalView.setTag(R.id.position_key, position);
			} else {
				viewHolder.defaultPortalView.setContentDescription("nonDefault");
				viewHolder.defaultPortalView.setImageDrawable(viewHolder.originalDefaultPortalDrawable);
			}
		}
	}

	/**
	 * Compares the two names with equals, so currentPortal must be non-null.
	 */
	public void setCurrentPortalSelection(String currentPortal, String selectedPortal, ViewHolder holder) {
		if (currentPortal.equals(selectedPortal)) {
			holder.currentPortalSelectionView.setVisibility(View.VISIBLE);
		} else {
			holder.currentPortalSelectionView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		// A null list is reported as zero rows.
		if (portalsList != null) {
			return portalsList.size();
		} else {
			return 0;
		}
	}

	/**
	 * An inner class, so the click handler can reach the adapter's context, appDelegate,
	 * previousPosition and onItemClickCount. It caches the row's views and their inflated layout
	 * params and drawable, so binding can restore them on recycled rows.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView portalNameView;
		TextView portalDescriptionView;
		ImageView portalTypeView;
		ImageView defaultPortalView;
		ImageView showMoreDescriptionView;
		View currentPortalSelectionView;
		ViewGroup.LayoutParams originalNameLayoutParams;
		ViewGroup.LayoutParams originalTypeLayoutParams;
		Drawable originalDefaultPortalDrawable;


		public ViewHolder(View itemView) {
			super(itemView);
			portalNameView = (TextView) itemView.findViewById(R.id.portal_name);
			portalDescriptionView = (TextView) itemView.findViewById(R.id.portal_description);
			portalTypeView = (ImageView) itemView.findViewById(R.id.portal_type);
			defaultPortalView = (ImageView) itemView.findViewById(R.id.default_portal);
			showMoreDescriptionView = (ImageView) itemView.findViewById(R.id.show_more_action);
			currentPortalSelectionView = itemView.findViewById(R.id.current_selection);
			// These are captured at inflation, before any binding replaces them.
			originalNameLayoutParams = portalNameView.getLayoutParams();
			originalTypeLayoutParams = portalTypeView.getLayoutParams();
			originalDefaultPortalDrawable = defaultPortalView.getDrawable();

			defaultPortalView.setOnClickListener(this);
			showMoreDescriptionView.setOnClickListener(this);

			// One listener serves three targets: the default icon, the show-more control and the
			// whole row. onClick tells them apart by view id, and the row falls into the final
			// else.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {

			int id = view.getId();
			// When offline, every target shows the connectivity message and does nothing else.
			boolean isConnected = SDPUtil.INSTANCE.checkNetworkConnection();

			if(!isConnected) {
				SDPUtil.INSTANCE.displayMessage(context.getString(R.string.sdp_no_network_connectivity_message), view);
				return;
			}

			if(id == R.id.default_portal) {
				// The content description written during binding decides the request: "nonDefault"
				// asks the activity to make this row the default, and "default" passes false. The
				// row's position comes from the name view's tag, and the old default position
				// comes from previousPosition.
				boolean setDefault = defaultPortalView.getContentDescription().equals("nonDefault");
				((PortalsActivity) context).executeMarkAsDefaultPortalTask(Integer.parseInt(portalNameView.getTag(R.id.position_key).toString()), previousPosition, setDefault);
			} else if (id == R.id.show_more_action) {
				// For example, an 80-character description expands to 3 lines. A 120-character one
				// expands to 6 lines and resizes the selection view. Either way the show-more
				// control is hidden afterwards.
				if (portalDescriptionView.getText().length() <= 95) {
					portalDescriptionView.setMaxLines(3);
				} else {
					portalDescriptionView.setMaxLines(6);

					int mainWidth = (int) context.getResources().getDimension(R.dimen.portal_selection_view_width);
					int mainHeight = (int) context.getResources().getDimension(R.dimen.portal_selection_view_height);

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mainWidth, mainHeight);
					// The new params carry only width and height, with no RelativeLayout
					// positioning rules.
					currentPortalSelectionView.setLayoutParams(layoutParams);
				}
				showMoreDescriptionView.setVisibility(View.GONE);
			} else {
				isConnected = SDPUtil.INSTANCE.checkNetworkConnection();

				if(!isConnected) {
					SDPUtil.INSTANCE.displayMessage(context.getString(R.string.sdp_no_network_connectivity_message), view);
					return;
				}

				// The tapped portal's name, display name and id are read from the name view's tags
				// and stored in AppDelegate before executeLoginTask is called.
				if(onItemClickCount == 0) {
					onItemClickCount = 1;
					String currentPortalName = portalNameView.getTag(R.id.portal_name_key).toString();
					String currentPortalDisplayName = portalNameView.getTag(R.id.portal_display_name_key).toString();
					String currentPortalId = portalNameView.getTag(R.id.portal_id_key).toString();
					// Setting this flag lets later binds show the marker in the single-name cases
					// of onBindViewHolder.
					appDelegate.setIsPortalClicked(true);
					appDelegate.setCurrentPortalName(currentPortalName);
					appDelegate.setCurrentPortalDisplayName(currentPortalDisplayName);
					appDelegate.setCurrentPortalId(currentPortalId);

					((PortalsActivity) context).executeLoginTask();
				}
			}
		}
	}

	/**
	 * The index is the size before adding, so the item is appended and that index is reported as
	 * inserted.
	 */
	public void add(Properties mailItem) {
		int position = getItemCount();
		portalsList.add(position, mailItem);
		notifyItemInserted(position);
	}

	public void remove(int position) {
		portalsList.remove(position);
		notifyItemRemoved(position);
		// Rows after the removed one shift down, and rebinding them refreshes their position tags.
		// For example, removing index 1 from 5 items leaves 4, so rows 1 to 3 are rebound.
		notifyItemRangeChanged(position, portalsList.size() - position);
	}


	private int getColor(int colorId) {
		return context.getResources().getColor(colorId);
	}

	/**
	 * While loading and on failure the view shows the ic_portal placeholder tinted with textLight.
	 * On success the tint is cleared. The last three callbacks make the view visible.
	 */
	public void loadImage(String url, final ImageView imageView){

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(url, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				imageView.setImageResource(R.drawable.ic_portal);
				imageView.setColorFilter(getColor(R.color.textLight), PorterDuff.Mode.SRC_ATOP);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				imageView.setImageResource(R.drawable.ic_portal);
				imageView.setColorFilter(getColor(R.color.textLight), PorterDuff.Mode.SRC_ATOP);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The tint set in onLoadingStarted is removed so it is not applied over the loaded
				// logo.
				imageView.setColorFilter(null);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				view.setVisibility(View.VISIBLE);
			}
		});
	}


	/**
	 * A logo_url that starts with neither protocol string gets the default protocol string and a
	 * colon prepended. A value that already starts with either one is returned unchanged.
	 */
	private String getPortalImageUrl(Properties mailItem) {
		String portalImageUrl = mailItem.getProperty("logo_url");
		if (!portalImageUrl.startsWith(context.getString(R.string.url_http_protocol)) && !portalImageUrl.startsWith(context.getString(R.string.url_default_protocol))) {
			portalImageUrl = context.getString(R.string.url_default_protocol) + ":" + portalImageUrl;
		}
		return portalImageUrl;
	}

	/**
	 * defaultPortalStatus is only written and read through this pair of accessors.
	 */
	public void setDefaultPortal(String defaultPortal) {
		defaultPortalStatus = defaultPortal;
	}

	public String getDefaultPortalStatus() {
		return defaultPortalStatus;
	}

	public void setPreviousPosition(int position) {
		previousPosition = position;
	}

	public int getPreviousPosition() {
		return previousPosition;
	}

	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}
}
