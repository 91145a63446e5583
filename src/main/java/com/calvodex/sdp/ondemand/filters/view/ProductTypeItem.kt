package com.calvodex.sdp.ondemand.filters.view

import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse.ProductType

/**
 * A product type offered by [ProductTypeFragment], with the path from the root type down to it
 * (itself included); the asset filters group their views by that path.
 */
data class ProductTypeItem(
    val productType: ProductType,
    val ancestors: ArrayList<ProductType>,
)
