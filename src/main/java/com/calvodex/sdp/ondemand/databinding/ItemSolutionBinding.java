/*
 * Binds a solution list row: a MaterialCardView root holding five AppCompatTextViews. The
 * two-argument inflate inflates the row, checks for a search_row child and each text view in turn,
 * and builds the binding. The three-argument form wraps it and adds the card to parent when asked.
 * A missing child ends inflation through missing, which throws a NullPointerException naming that
 * id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calvodex.sdp.ondemand.R;

public final class ItemSolutionBinding implements ViewBinding {
    /**
     * The row's root view, which is also the view the three-argument inflate adds to parent.
     */
    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final AppCompatTextView firstText;
    @NonNull
    public final AppCompatTextView secondText;
    @NonNull
    public final AppCompatTextView thirdText;
    @NonNull
    public final AppCompatTextView fourthText;
    @NonNull
    public final AppCompatTextView fifthText;

    public ItemSolutionBinding(
            @NonNull MaterialCardView cardView,
            @NonNull AppCompatTextView firstText,
            @NonNull AppCompatTextView secondText,
            @NonNull AppCompatTextView thirdText,
            @NonNull AppCompatTextView fourthText,
            @NonNull AppCompatTextView fifthText) {
        this.cardView = cardView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }

    @Override
    public View getRoot() { return null; }

    /**
     * Always passes parent with attachToRoot false, so the row gets parent's LayoutParams but is
     * never attached here; parent may be null, in which case none are generated.
     */
    public static ItemSolutionBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_solution, parent, false);
        // search_row must be present among the row's children; if it is absent, inflation fails
        // before any of the five text views is checked.
        AppCompatTextView search = ViewBindings.findChildViewById(root, R.id.search_row);
        if (search == null) {
            return missing(root, R.id.search_row);
        }

        // The five text views are checked in order first to fifth, so the message names the
        // earliest one missing.
        int firstId = R.id.first_text;
        AppCompatTextView first = ViewBindings.findChildViewById(root, firstId);
        if (first == null) {
            return missing(root, firstId);
        }

        int secondId = R.id.second_text;
        AppCompatTextView second = ViewBindings.findChildViewById(root, secondId);
        if (second == null) {
            return missing(root, secondId);
        }

        int thirdId = R.id.third_text;
        AppCompatTextView third = ViewBindings.findChildViewById(root, thirdId);
        if (third == null) {
            return missing(root, thirdId);
        }

        int fourthId = R.id.fourth_text;
        AppCompatTextView fourth = ViewBindings.findChildViewById(root, fourthId);
        if (fourth == null) {
            return missing(root, fourthId);
        }

        int fifthId = R.id.fifth_text;
        AppCompatTextView fifth = ViewBindings.findChildViewById(root, fifthId);
        if (fifth == null) {
            return missing(root, fifthId);
        }

        // The root must be a MaterialCardView; any other root type throws ClassCastException after
        // all the lookups have passed.
        return new ItemSolutionBinding((MaterialCardView) root, first, second, third, fourth, fifth);
    }

    /**
     * The list adapter's form; the row is attached to parent only when attachToParent is set.
     */
    public static ItemSolutionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation, lookups and the cast all finish before any attach, so a failing row is never
        // added to parent.
        ItemSolutionBinding binding = inflate(inflater, parent);
        if (attachToParent) {
            // Adds the card as the root; attachToParent true with a null parent throws
            // NullPointerException here.
            parent.addView(binding.cardView);
        }
        return binding;
    }

    /**
     * Typed to return the binding so callers can write return missing(...). It always throws, with
     * the resource name of the id in package:id/name form.
     */
    private static ItemSolutionBinding missing(View root, int id) {
        String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + name);
    }
}
