/*
 * Obtains a RequestManager for a load started from a view and casts it to GlideRequests. Off the
 * main thread, when RequestManagerRetriever.a yields no activity, or when the activity is not a
 * FragmentActivity, the application context goes to retriever.c. Otherwise the view is matched to
 * a fragment, and either retriever.d gets that fragment or retriever.e gets the activity.
 */
package com.calvodex.sdp.ondemand.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Preconditions;

public final class GlideApp {
  public static GlideRequests with(View view) {
    Context context = view.getContext();
    Preconditions.c(context,
        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
    RequestManagerRetriever retriever = Glide.a(context).x;
    RequestManager manager;
    if (Looper.myLooper() != Looper.getMainLooper()) {
      // Off the main thread the load is bound to the application context.
      manager = retriever.c(view.getContext().getApplicationContext());
    } else {
      Preconditions.c(view.getContext(), "Unable to obtain a request manager for a view without a Context");
      Activity activity = RequestManagerRetriever.a(view.getContext());
      if (activity == null) {
        manager = retriever.c(view.getContext().getApplicationContext());
      } else if (activity instanceof FragmentActivity) {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        ArrayMap viewToFragment = retriever.c;
        // The map is shared state on the retriever, so it is cleared before b runs and again after
        // the walk, keeping entries from outliving this call.
        viewToFragment.clear();
        RequestManagerRetriever.b(fragmentActivity.C2().M(), viewToFragment);
        View contentView = fragmentActivity.findViewById(android.R.id.content);
        Fragment fragment = null;
        // Walk up from the view towards the content view to find the fragment that owns it.
        for (; !view.equals(contentView); view = (View) view.getParent()) {
          fragment = (Fragment) viewToFragment.getOrDefault(view, null);
          // Stopping when the parent is not a View, which happens at the top of the hierarchy,
          // means the cast to View in the loop update never sees a non-View parent.
          if (fragment != null || !(view.getParent() instanceof View)) {
            break;
          }
        }
        viewToFragment.clear();
        // fragment stays null when the view is the content view itself, because the loop body
        // never runs.
        manager = fragment != null ? retriever.d(fragment) : retriever.e(fragmentActivity);
      } else {
        manager = retriever.c(view.getContext().getApplicationContext());
      }
    }
    // The cast succeeds only when the retriever returned a GlideRequests; any other RequestManager
    // type throws ClassCastException.
    return (GlideRequests) manager;
  }
}
