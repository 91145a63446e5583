/*
 * Turns a purchase order, its form template, vendor details, field metadata and organization
 * details into an ordered list of labelled sections for the approval screen. The single invoke
 * method walks the template's first layout and picks sections by their sectionType. For each
 * section it builds ApprovalPropertiesListItem rows whose labels, display types and values come
 * from the ApprovalViewModel it was given. Sections are appended in a fixed order: header,
 * organization, vendor, billing and shipping, price breakdown with line items, general details,
 * terms and remarks, then footer. Each call also writes the purchase order into the view model's
 * purchaseOrderApprovals, so invoking the mapper changes shared view-model state.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.purchaseorder.model.OrganizationDetails
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderTemplateResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.VendorDetails
import com.calvodex.sdp.ondemand.utils.ApprovalProperties
import com.calvodex.sdp.ondemand.utils.getJsonObject
import com.calvodex.sdp.ondemand.utils.getJsonString
import com.calvodex.sdp.ondemand.utils.orDefault

/**
 * Implements Function3 so an instance can be passed wherever a three-argument function value is
 * expected. The first argument bundles the order details, template and vendor details in a Triple.
 * The view model is held for string resources, field labels, value lookup and the side-effect
 * write.
 */
class PurchaseOrderApprovalPropertiesMapper(private val viewModel: ApprovalViewModel):
    Function3<Triple<PurchaseOrderDetailsResponse, PurchaseOrderTemplateResponse, VendorDetails>, PurchaseOrderMetaInfoResponse.MetaInfo, OrganizationDetails, List<ApprovalProperties>> {
    /**
     * Returns a new list on each call. The organization, billing and shipping, order details and
     * general sections are added every time, even with no rows. Header, vendor, terms and footer
     * sections depend on the template.
     */
    override fun invoke(
        triple: Triple<PurchaseOrderDetailsResponse, PurchaseOrderTemplateResponse, VendorDetails>,
        metainfo: PurchaseOrderMetaInfoResponse.MetaInfo,
        orgDetails: OrganizationDetails
    ): List<ApprovalProperties> {
        val (purchaseOrderDetailsResponse,
             purchaseTemplateResponse,
             vendorDetailsResponse) = triple
        // This write happens before any template lookup, so the view model holds this purchase
        // order even if building the list later throws.
        viewModel.purchaseOrderApprovals.value = purchaseOrderDetailsResponse.purchaseOrder
        val organizationDetails = orgDetails.orgDetails
        val approvalProperties = mutableListOf<ApprovalProperties>()
        // Only the first layout is read, so the template must carry at least one layout. Every
        // later lookup uses find, which takes the first section of a given sectionType and ignores
        // any further ones.
        val purchaseOrderSplit = purchaseTemplateResponse.purchaseTemplate.layouts[0].sections
        purchaseOrderSplit.find {
            it.sectionType == "header"
        }?.let { section ->
            val items = section.fields.orEmpty().filter {
                // These four header field names are left out of the header rows. Every other
                // header field passes through in template order.
                it.name !in listOf(
                    "custom_id",
                    "name",
                    "required_date",
                    "sites"
                )
            }.map {
                // The display type string is resolved once and used twice: it is converted to the
                // row's FieldType, and it is handed to getValueForPurchaseOrderFields so the value
                // lookup gets the same type the row reports.
                val fieldTypeString =
                    ApprovalViewModel.resolveDisplayType(it.name, metainfo)
                // run makes the ApprovalViewModel companion the receiver so its toFieldType
                // extension on String can be called.
                val fieldType = ApprovalViewModel.run { fieldTypeString.toFieldType() }
                val className =
                    viewModel.getPurchaseOrderFieldLabel(
                        it.name,
                        metainfo
                    )
                val displayValue = viewModel.getValueForPurchaseOrderFields(
                    fieldName = it.name,
                    purchaseOrderDetailsResponse,
                    fieldTypeString
                )
                ApprovalProperties.ApprovalPropertiesListItem(
                    title = className,
                    value = displayValue,
                    fieldType = fieldType,
                    fieldKey = it.name
                )
            }.toCollection(ArrayList())
            // A header with no rows left after filtering adds no section at all. A non-empty
            // header section has a null sectionName.
            if (items.isNotEmpty()) {
                approvalProperties.add(
                    ApprovalProperties(
                        sectionName = null,
                        fields = items
                    )
                )
            }
        }
        // Added on every call regardless of the template. The titles repeat the field keys rather
        // than localized labels, and the three values come straight from the organization details.
        approvalProperties.add(
            ApprovalProperties(
                sectionName = "sdp_purchase_organization_details",
                fields = arrayListOf(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = "profile_image",
                        value = organizationDetails.logoUrl,
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                        fieldKey = "profile_image"
                    ),
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = "name",
                        value = organizationDetails.name,
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                        fieldKey = "name"
                    ),
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = "address",
                        value = organizationDetails.address,
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                        fieldKey = "address"
                    )
                )
            )
        )

        // Added only when the template has a vendor section, and that section's own name becomes
        // the section name. The vendor name comes from the purchase order. Address, phone, fax and
        // contact come from the vendor details, each passed to orDefault with the localized none
        // string as the second argument.
        purchaseOrderSplit.find {
            it.sectionType == "vendor"
        }?.let { section ->
            //vendor details
            approvalProperties.add(
                ApprovalProperties(
                    sectionName = section.name,
                    fields = arrayListOf(
                        ApprovalProperties.ApprovalPropertiesListItem(
                            title = viewModel.getString(R.string.vendor_name),
                            value = purchaseOrderDetailsResponse.purchaseOrder.vendor.name,
                            fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                            fieldKey = "vendor_name"
                        ),
                        ApprovalProperties.ApprovalPropertiesListItem(
                            title = viewModel.getString(R.string.address),
                            value = orDefault(
                                vendorDetailsResponse.vendorAddress.address,
                                viewModel.getString(R.string.none)
                            ),
                            fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                            fieldKey = "vendor_address"
                        ),
                        ApprovalProperties.ApprovalPropertiesListItem(
                            title = viewModel.getString(R.string.phone),
                            value = orDefault(
                                vendorDetailsResponse.vendorAddress.landline,
                                viewModel.getString(R.string.none)
                            ),
                            fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.PHONE,
                            fieldKey = "vendor_phone"
                        ),
                        ApprovalProperties.ApprovalPropertiesListItem(
                            title = viewModel.getString(R.string.fax),
                            value = orDefault(
                                vendorDetailsResponse.vendorAddress.fax,
                                viewModel.getString(R.string.none)
                            ),
                            fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                            fieldKey = "vendor_fax"
                        ),
                        ApprovalProperties.ApprovalPropertiesListItem(
                            title = viewModel.getString(R.string.contact),
                            value = orDefault(
                                vendorDetailsResponse.vendorAddress.firstName,
                                viewModel.getString(R.string.none)
                            ),
                            fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                            fieldKey = "vendor_contact"
                        )
                    )
                )
            )
        }

        // The shipping row is always added first. Billing follows only when the billing section
        // check below passes.
        val billingShipping = arrayListOf<ApprovalProperties.ApprovalPropertiesListItem>()
        //shipping address
        billingShipping.add(
            ApprovalProperties.ApprovalPropertiesListItem(
                title = "Shipping",
                value = purchaseOrderDetailsResponse.purchaseOrder.shipAddress,
                fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                fieldKey = "shipping_address"
            )
        )
        //billing address
        if (purchaseOrderSplit.find { it.sectionType == "billing" }?.fields?.get(0)?.isHidden == false) {
            // Reached only when a billing section exists, its fields list is non-null and its
            // first field has isHidden false. A missing section or null fields makes the
            // comparison null, so billing is skipped. A null billAddress shows the localized none
            // string.
            billingShipping.add(
                ApprovalProperties.ApprovalPropertiesListItem(
                    title = "Billing",
                    value = purchaseOrderDetailsResponse.purchaseOrder.billAddress ?: viewModel.getString(R.string.none),
                    fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                    fieldKey = "billing_address"
                )
            )
        }

        // Added even when shipping is the only row.
        approvalProperties.add(
            ApprovalProperties(
                sectionName = "sdp_purchase_billing_shipping_address",
                fields = billingShipping
            )
        )
        //purchase order details
        val itemsData = arrayListOf<ApprovalProperties.ApprovalPropertiesListItem>()
        // The price section drives the totals rows. Without it, itemsData stays empty, but the
        // order details section is still added below with its line items.
        val selectedPOFields = purchaseOrderSplit.find { it.sectionType == "price" }
        // Hidden fields and the itemwise_costcenter and itemwise_glcode fields never produce rows
        // or separators.
        selectedPOFields?.fields?.forEachIndexed { index, field ->
            if (!field.isHidden && field.name != "itemwise_costcenter" && field.name != "itemwise_glcode") {
                // Example: visible fields sub_total, discount, net_total, total_price yield
                // separator, sub_total, discount, net_total, separator, total_price. The separator
                // added after net_total stops total_price from adding a second one. Separator rows
                // carry fieldKey separator, which is what the lastOrNull check looks for.
                if (field.name == "sub_total" || (field.name == "total_price" && itemsData.lastOrNull()?.fieldKey != "separator")) {
                    itemsData.add(
                        ApprovalProperties.ApprovalPropertiesListItem(
                            title = "dotted separator",
                            value = "dotted separator",
                            fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                            fieldKey = "separator"
                        )
                    )
                }
                val name = viewModel.getPurchaseOrderFieldLabel(
                    field.name,
                    metainfo
                )
                // amount starts out as the field name and is replaced by a formatted money string
                // for udf fields and the known totals below.
                var amount = field.name
                val po = purchaseOrderDetailsResponse.purchaseOrder
                // The order's currency code is the reference. An amount whose symbol matches it is
                // shown with its own value and symbol; otherwise its secondary currency value and
                // symbol are used.
                val defaultCurrency = po.currency.code
                if (amount.startsWith("udf_fields.")) {
                    val udfList = po.udfFields
                    // The key after the prefix indexes udfFields, so udf_fields.udf_price looks up
                    // udf_price. A missing entry makes every udf-derived format argument null.
                    val udf = udfList[amount.substringAfter("udf_fields.")]
                    // Compares the order's currency code with the custom field's currency_symbol.
                    // On a match, the field's display_value is formatted together with that code.
                    amount = if (defaultCurrency == udf?.let { getJsonString(it, "currency_symbol") }) {
                        String.format(
                            viewModel.getString(R.string.currency),
                            udf?.let { getJsonString(it, "display_value") },
                            defaultCurrency
                        )
                    } else {
                        // On a mismatch, the display_value inside the nested secondary_currency
                        // object is used, still paired with the order's currency code.
                        String.format(
                            viewModel.getString(R.string.currency),
                            udf?.let { getJsonObject(it, "secondary_currency") }?.let { getJsonString(it, "display_value") },
                            defaultCurrency
                        )
                    }
                } else {
                    // Every named total follows the same rule. When its currencySymbol equals the
                    // order code, its value is shown with that symbol. Otherwise the secondary
                    // currency's value, converted with toString, is shown with the secondary
                    // symbol.
                    amount = when (amount) {
                        "sub_total" -> {
                            // For instance, with order code USD and a subTotal symbol of EUR, the
                            // secondary currency's value and symbol are shown instead of the
                            // primary ones.
                            if (po.subTotal.currencySymbol == defaultCurrency) {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.subTotal.value,
                                    po.subTotal.currencySymbol
                                )
                            } else {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.subTotal.secondaryCurrency.value.toString(),
                                    po.subTotal.secondaryCurrency.currencySymbol
                                )
                            }
                        }
                        "additional_tax" -> {
                            if (po.additionalTax.currencySymbol == defaultCurrency) {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.additionalTax.value,
                                    po.additionalTax.currencySymbol
                                )
                            } else {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.additionalTax.secondaryCurrency.value.toString(),
                                    po.additionalTax.secondaryCurrency.currencySymbol
                                )
                            }
                        }
                        "discount" -> {
                            if (po.discount.currencySymbol == defaultCurrency) {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.discount.value,
                                    po.discount.currencySymbol
                                )
                            } else {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.discount.secondaryCurrency.value.toString(),
                                    po.discount.secondaryCurrency.currencySymbol
                                )
                            }
                        }
                        "price_adjustment" -> {
                            if (po.priceAdjustment.currencySymbol == defaultCurrency) {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.priceAdjustment.value,
                                    po.priceAdjustment.currencySymbol
                                )
                            } else {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.priceAdjustment.secondaryCurrency.value.toString(),
                                    po.priceAdjustment.secondaryCurrency.currencySymbol
                                )
                            }
                        }
                        "shipping_price" -> {
                            if (po.shippingPrice.currencySymbol == defaultCurrency) {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.shippingPrice.value,
                                    po.shippingPrice.currencySymbol
                                )
                            } else {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.shippingPrice.secondaryCurrency.value.toString(),
                                    po.shippingPrice.secondaryCurrency.currencySymbol
                                )
                            }
                        }
                        "sales_tax" -> {
                            if (po.salesTax.currencySymbol == defaultCurrency) {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.salesTax.value,
                                    po.salesTax.currencySymbol
                                )
                            } else {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.salesTax.secondaryCurrency.value.toString(),
                                    po.salesTax.secondaryCurrency.currencySymbol
                                )
                            }
                        }
                        "total_price" -> {
                            if (po.totalPrice.currencySymbol == defaultCurrency) {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.totalPrice.value,
                                    po.totalPrice.currencySymbol
                                )
                            } else {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.totalPrice.secondaryCurrency.value.toString(),
                                    po.totalPrice.secondaryCurrency.currencySymbol
                                )
                            }
                        }
                        "net_total" -> {
                            if (po.netTotal.currencySymbol == defaultCurrency) {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.netTotal.value,
                                    po.netTotal.currencySymbol
                                )
                            } else {
                                String.format(
                                    viewModel.getString(R.string.currency),
                                    po.netTotal.secondaryCurrency.value.toString(),
                                    po.netTotal.secondaryCurrency.currencySymbol
                                )
                            }
                        }
                        else -> {
                            // Any visible price field not named above keeps its own field name as
                            // the displayed value.
                            amount
                        }
                    }
                }
                // Each visible price field that is not itemwise produces exactly one row, titled
                // with its label from the metadata.
                itemsData.add(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = name,
                        value = amount,
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                        fieldKey = field.name
                    )
                )
                // This closing separator after net_total also keeps total_price, if it comes next,
                // from adding another one.
                if (field.name == "net_total") {
                    itemsData.add(
                        ApprovalProperties.ApprovalPropertiesListItem(
                            title = "dotted separator",
                            value = "dotted separator",
                            fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                            fieldKey = "separator"
                        )
                    )
                }
            }
        }

        // Always added. The third positional argument is a new ArrayList of the order's line
        // items, and the currency code plus the itemwise GL code and cost center flags travel with
        // them.
        approvalProperties.add(
            ApprovalProperties(
                sectionName = "sdp_purchase_order_details",
                fields = itemsData,
                ArrayList(purchaseOrderDetailsResponse.purchaseOrder.items),
                currencySymbol = purchaseOrderDetailsResponse.purchaseOrder.currency.code,
                isGLCodeVisible = purchaseOrderDetailsResponse.purchaseOrder.itemWiseGlCode,
                isCostCenterVisible = purchaseOrderDetailsResponse.purchaseOrder.itemWiseCostCenter
            )
        )

        // rest of details
        val selectedOptions = purchaseOrderSplit.find { it.sectionType == "general" }

        val descriptionList: ArrayList<ApprovalProperties.ApprovalPropertiesListItem> =
            arrayListOf()
        // Only visible general fields are considered; hidden ones add nothing.
        selectedOptions?.fields?.forEach { field ->
            if (!field.isHidden) {
                // Order-level cost center / GL code are hidden when they are set per item
                val showListItem = when (field.name) {
                    "cost_center" -> !purchaseOrderDetailsResponse.purchaseOrder.itemWiseCostCenter
                    "gl_code" -> !purchaseOrderDetailsResponse.purchaseOrder.itemWiseGlCode
                    else -> true
                }
                // The display type is resolved for every visible field, including cost center or
                // GL code fields that showListItem then drops.
                val fieldTypeString =
                    ApprovalViewModel.resolveDisplayType(field.name, metainfo)
                val fieldType = ApprovalViewModel.run { fieldTypeString.toFieldType() }
                if (showListItem) {
                    descriptionList.add(
                        ApprovalProperties.ApprovalPropertiesListItem(
                            title = viewModel.getPurchaseOrderFieldLabel(
                                field.name,
                                metainfo
                            ),
                            value = viewModel.getValueForPurchaseOrderFields(
                                fieldName = field.name,
                                purchaseOrderDetailsResponse,
                                fieldTypeString
                            ),
                            fieldType = fieldType,
                            fieldKey = field.name
                        )
                    )
                }
            }
        }
        // Added on every call. sectionName is null when the template has no general section, and
        // fields may be empty.
        approvalProperties.add(
            ApprovalProperties(
                sectionName = selectedOptions?.name,
                fields = descriptionList
            )
        )


        // Terms and remarks
        val termsRemarks = purchaseOrderSplit.find { it.sectionType == "terms" }
        // Each visible field gets a fresh one-row list. Only fields named terms or remarks are
        // added, each as its own single-child section, so rows for any other name are built and
        // then discarded.
        termsRemarks?.fields?.forEach { field ->
            val items = arrayListOf<ApprovalProperties.ApprovalPropertiesListItem>()
            if (!field.isHidden) {
                // A null term falls back to the localized none string in the row below.
                val term = viewModel.getPurchaseOrderValue(
                    purchaseOrder = purchaseOrderDetailsResponse.purchaseOrder,
                    fieldName = field.name
                )
                items.add(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = viewModel.getPurchaseOrderFieldLabel(
                            field.name,
                            metainfo
                        ),
                        value = term ?: viewModel.getString(R.string.none),
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT,
                        fieldKey = field.name
                    )
                )
                if ((field.name == "terms") || (field.name == "remarks")) {
                    approvalProperties.add(
                        ApprovalProperties(
                            sectionName = "sdp_section_single_child",
                            fields = items
                        )
                    )
                }
            }
        }


        // Footer/Attachments
        val attachments = purchaseOrderSplit.find { it.sectionType == "footer" }
        val attachmentList: ArrayList<ApprovalProperties.ApprovalPropertiesListItem> =
            arrayListOf()
        // Every footer field other than attachments becomes a row. isHidden is not consulted in
        // this section.
        attachments?.fields?.forEach { field ->
            if (field.name != "attachments") {
                val fieldTypeString =
                    ApprovalViewModel.resolveDisplayType(field.name, metainfo)
                val fieldType = ApprovalViewModel.run { fieldTypeString.toFieldType() }
                attachmentList.add(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = viewModel.getPurchaseOrderFieldLabel(
                            field.name,
                            metainfo
                        ),
                        value = viewModel.getValueForPurchaseOrderFields(
                            fieldName = field.name,
                            purchaseOrderDetailsResponse,
                            fieldTypeString
                        ),
                        fieldType = fieldType,
                        fieldKey = field.name
                    )
                )
            }
        }
        // The footer section is added only when it has at least one row. Like the header, it has a
        // null sectionName.
        if (attachmentList.isNotEmpty()) {
            approvalProperties.add(
                ApprovalProperties(
                    sectionName = null,
                    fields = attachmentList
                )
            )
        }

        // Callers receive the sections in insertion order. Optional sections are simply absent
        // rather than left empty, so a section's index in the list can vary from one template to
        // the next.
        return approvalProperties
    }
}
