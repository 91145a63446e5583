/*
 * Binds the header row that introduces one group of global search results: the portal image,
 * portal name, the MSP text and the caption. inflate creates the row and bind finds its four
 * children under the LinearLayout root. Callers then fill the header through the public fields. A
 * row missing any child fails at bind time with that child's resource name, not later at first
 * use.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * The separator row of the global search results: the portal (logo, name, MSP mark) and the module caption.
 */
public final class ListItemGlobalSearchTitleBinding implements ViewBinding {
  /**
   * Private, unlike the children, so the root is read only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView portalImg;

  @NonNull
  public final TextView portalName;

  @NonNull
  public final TextView tvIsMsp;

  @NonNull
  public final TextView titleText;

  public ListItemGlobalSearchTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView portalImg, @NonNull TextView portalName, @NonNull TextView tvIsMsp, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.portalImg = portalImg;
    this.portalName = portalName;
    this.tvIsMsp = tvIsMsp;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGlobalSearchTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container. The row comes back detached, and its root layout params come
    // only from the layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGlobalSearchTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Forcing false makes inflate return the row root, never the parent. The optional addView then
    // attaches it, and parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_global_search_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGlobalSearchTitleBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.portalImg;
      ImageView portalImg = ViewBindings.findChildViewById(rootView, id);
      if (portalImg == null) {
        break missingId;
      }

      id = R.id.portalName;
      TextView portalName = ViewBindings.findChildViewById(rootView, id);
      if (portalName == null) {
        break missingId;
      }

      // tvIsMsp is required like the others. A layout that drops it makes bind throw even though
      // the portal views were found.
      id = R.id.tvIsMsp;
      TextView tvIsMsp = ViewBindings.findChildViewById(rootView, id);
      if (tvIsMsp == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Needs a LinearLayout root; any other root type throws ClassCastException at this cast.
      return new ListItemGlobalSearchTitleBinding((LinearLayout) rootView, portalImg, portalName, tvIsMsp, titleText);
    }
    // The id left by the failed lookup is resolved to its full resource name, so the message says
    // which child was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
