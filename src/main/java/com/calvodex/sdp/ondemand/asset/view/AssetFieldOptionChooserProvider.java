/*
 * Builds lazy values for the field option chooser fragment, picked by type: a tree adapter for
 * product types, a flat adapter over the selected items, or a load of further options. The tree
 * adapter gets three bound references to fragment methods, so choosing a node, adding items and
 * showing available items all call back into the fragment.
 */
package com.calvodex.sdp.ondemand.asset.view;

import com.calvodex.sdp.ondemand.asset.adapter.AssetFieldOptionChooserAdapter;
import com.calvodex.sdp.ondemand.asset.adapter.AssetProductTypeTreeNodeAdapter;
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class AssetFieldOptionChooserProvider implements Function0 {
    public final int type;
    public final AssetFieldOptionChooserFragment fragment;

    public AssetFieldOptionChooserProvider(AssetFieldOptionChooserFragment assetFieldOptionChooserFragment, int type) {
        this.type = type;
        this.fragment = assetFieldOptionChooserFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.type;
        AssetFieldOptionChooserFragment assetFieldOptionChooserFragment = this.fragment;
        switch (i) {
            case 0:
                // getOrNull makes an empty selection yield a null id instead of an index error.
                // Only the first selected item's id reaches the adapter, so at most one
                // preselected id is passed.
                SDPObjectFaFr sDPObjectFaFr = (SDPObjectFaFr) CollectionsKt.getOrNull(assetFieldOptionChooserFragment.selectedItems, 0);
                String id = sDPObjectFaFr != null ? sDPObjectFaFr.getId() : null;
                // Each wrapper's first argument is the arity of the method it binds: one for
                // filterItemChoosed(TreeNode), two for addItemsToList(TreeNode, int) and zero for
                // showAvailableItems().
                AssetFieldOptionChooserFragment$productTypeTreeAdapter$2$1 assetFieldOptionChooserFragment$productTypeTreeAdapter$2$1 = new AssetFieldOptionChooserFragment$productTypeTreeAdapter$2$1(1, assetFieldOptionChooserFragment, AssetFieldOptionChooserFragment.class, "filterItemChoosed", "filterItemChoosed(Lcom/calvodex/sdp/ondemand/asset/model/TreeNode;)V", 0);
                return new AssetProductTypeTreeNodeAdapter(id, assetFieldOptionChooserFragment$productTypeTreeAdapter$2$1, new AssetFieldOptionChooserFragment$productTypeTreeAdapter$2$2(2, assetFieldOptionChooserFragment, AssetFieldOptionChooserFragment.class, "addItemsToList", "addItemsToList(Lcom/calvodex/sdp/ondemand/asset/model/TreeNode;I)V", 0), new AssetFieldOptionChooserFragment$productTypeTreeAdapter$2$3(0, assetFieldOptionChooserFragment, AssetFieldOptionChooserFragment.class, "showAvailableItems", "showAvailableItems()V", 0));
            case 1:
                // The adapter gets the fragment's own selectedItems list together with the
                // fragment.
                return new AssetFieldOptionChooserAdapter(assetFieldOptionChooserFragment.selectedItems, assetFieldOptionChooserFragment);
            default:
                // The value passed is the count of items already loaded plus one, so with 20
                // loaded items loadPage receives 21.
                assetFieldOptionChooserFragment.loadPage(((AssetFieldOptionChooserAdapter) assetFieldOptionChooserFragment.optionAdapter.getValue()).getLoadedItemCount() + 1);
                return Unit.INSTANCE;
        }
    }
}
