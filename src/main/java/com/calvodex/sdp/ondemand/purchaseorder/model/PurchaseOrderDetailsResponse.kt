/*
 * Models the JSON body of a purchase order details reply as a tree of Kotlin data classes that
 * Gson fills by matching each @SerializedName key to a JSON property. The root holds one
 * PurchaseOrder and keeps response_status as an unparsed JsonElement. PurchaseOrder nests its line
 * items, money amounts, people, dates, sites and vendor. Eight money types share one shape: a
 * symbol, a display string, a Double value and a SecondaryCurrency. Line items reuse the order's
 * GlCode and CostCenter classes, so changing those shapes changes both levels.
 */
package com.calvodex.sdp.ondemand.purchaseorder.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse

/**
 * Root of the reply: purchase_order is parsed into the typed model below, while response_status
 * stays a raw Gson tree that callers must walk by hand.
 */
data class PurchaseOrderDetailsResponse(
    @SerializedName("purchase_order")
    val purchaseOrder: PurchaseOrder,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * Fields typed with ? are the ones callers must null-check. bill_address, remarks and
     * sign_authority are nullable strings, but place, ship_address and terms are not. udf_fields
     * maps each user-defined field key to its raw JsonElement, so values of any JSON shape pass
     * through unparsed. The itemwise_costcenter and itemwise_glcode flags sit beside both the
     * order-level cost_center and gl_code and the per-item ones in Item.
     */
    data class PurchaseOrder(
        @SerializedName("additional_tax")
        val additionalTax: AdditionalTax,
        @SerializedName("attachments")
        val attachments: List<AttachmentListResponse.Attachment>?,
        @SerializedName("bill_address")
        val billAddress: String?,
        @SerializedName("cost_center")
        val costCenter: CostCenter?,
        @SerializedName("created_date")
        val createdDate: CreatedDate?,
        @SerializedName("currency")
        val currency: Currency,
        @SerializedName("custom_id")
        val customId: String,
        @SerializedName("discount")
        val discount: Discount,
        @SerializedName("gl_code")
        val glCode: GlCode?,
        @SerializedName("id")
        val id: String,
        @SerializedName("items")
        val items: List<Item>,
        @SerializedName("name")
        val name: String,
        @SerializedName("net_total")
        val netTotal: NetTotal,
        @SerializedName("owner")
        val owner: Owner,
        @SerializedName("place")
        val place: String,
        @SerializedName("price_adjustment")
        val priceAdjustment: PriceAdjustment,
        @SerializedName("remarks")
        val remarks: String?,
        @SerializedName("requested_by")
        val requestedBy: RequestedBy,
        @SerializedName("required_date")
        val requiredDate: RequiredDate?,
        @SerializedName("sales_tax")
        val salesTax: SalesTax,
        @SerializedName("itemwise_costcenter")
        val itemWiseCostCenter: Boolean,
        @SerializedName("itemwise_glcode")
        val itemWiseGlCode: Boolean,
        @SerializedName("ship_address")
        val shipAddress: String,
        @SerializedName("shipping_price")
        val shippingPrice: ShippingPrice,
        @SerializedName("sign_authority")
        val signAuthority: String?,
        @SerializedName("sites")
        val sites: List<Site>,
        @SerializedName("status")
        val status: Status,
        @SerializedName("sub_total")
        val subTotal: SubTotal,
        @SerializedName("template")
        val template: Template,
        @SerializedName("terms")
        val terms: String,
        @SerializedName("total_price")
        val totalPrice: TotalPrice,
        @SerializedName("udf_fields")
        val udfFields: Map<String, JsonElement>,
        @SerializedName("vendor")
        val vendor: Vendor
    ) {
        // This is the money shape shared by AdditionalTax, Discount, NetTotal, PriceAdjustment,
        // SalesTax, ShippingPrice, SubTotal and TotalPrice: value is the number and display_value
        // is preformatted text. Each is a separate class, so they are not interchangeable by type
        // even though their fields match.
        data class AdditionalTax(
            @SerializedName("currency_symbol")
            val currencySymbol: String,
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("secondary_currency")
            val secondaryCurrency: SecondaryCurrency,
            @SerializedName("value")
            val value: Double
        )

        // Used for the order's cost_center and also for each Item's cost_center, because Item
        // declares no CostCenter of its own.
        data class CostCenter(
            @SerializedName("cost_center_code")
            val costCenterCode: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        // Both value and display_value stay strings and no date parsing happens here. Callers
        // convert value themselves; RequiredDate has the same shape.
        data class CreatedDate(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        // exchange_rate arrives as a String, not a number, so any arithmetic needs an explicit
        // parse. Vendor reuses this type for its own currency.
        data class Currency(
            @SerializedName("code")
            val code: String,
            @SerializedName("exchange_rate")
            val exchangeRate: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("symbol")
            val symbol: String
        )

        // Same money shape as AdditionalTax. value is a Double, so sums of these amounts carry
        // binary floating-point rounding.
        data class Discount(
            @SerializedName("currency_symbol")
            val currencySymbol: String,
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("secondary_currency")
            val secondaryCurrency: SecondaryCurrency,
            @SerializedName("value")
            val value: Double
        )

        // Shared by the order's gl_code and each Item's gl_code, like CostCenter.
        data class GlCode(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        // amount, ordered_quantity, price and tax_rate are strings, so line totals cannot be
        // summed without parsing. Fields typed Any are filled by Gson's generic object handling,
        // which yields maps, lists, strings, Double for every number, booleans or null depending
        // on the JSON, so callers must check the runtime type. product and service are both
        // nullable, while both vendor association objects are declared non-null.
        data class Item(
            @SerializedName("amount")
            val amount: String,
            @SerializedName("date_received")
            val dateReceived: Any,
            @SerializedName("description")
            val description: String?,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("ordered_quantity")
            val orderedQuantity: String,
            @SerializedName("other")
            val other: String?,
            @SerializedName("price")
            val price: String,
            @SerializedName("product")
            val product: Product?,
            @SerializedName("product_vendor_association")
            val productVendorAssociation: ProductVendorAssociation,
            @SerializedName("purchase_lot_id")
            val purchaseLotId: Any,
            @SerializedName("service")
            val service: Service?,
            @SerializedName("service_vendor_association")
            val serviceVendorAssociation: ServiceVendorAssociation,
            @SerializedName("tax_rate")
            val taxRate: String,
            @SerializedName("total_received_quantity")
            val totalReceivedQuantity: Any?,
            @SerializedName("warranty_expiry")
            val warrantyExpiry: Any,
            @SerializedName("gl_code")
            val glCode: GlCode?,
            @SerializedName("cost_center")
            val costCenter: CostCenter?
        ) {
            // software is Any, so its runtime type depends on the JSON. type and product_type are
            // separate objects, each with its own class.
            data class Product(
                @SerializedName("category")
                val category: Category,
                @SerializedName("id")
                val id: String,
                @SerializedName("manufacturer")
                val manufacturer: String,
                @SerializedName("name")
                val name: String,
                @SerializedName("part_no")
                val partNo: String,
                @SerializedName("product_type")
                val productType: ProductType,
                @SerializedName("software")
                val software: Any,
                @SerializedName("type")
                val type: Type
            ) {
                /**
                 * Category is read as plain strings. description is non-null here, unlike
                 * Item.description.
                 */
                data class Category(
                    @SerializedName("description")
                    val description: String,
                    @SerializedName("id")
                    val id: String,
                    @SerializedName("name")
                    val name: String
                )

                /**
                 * mandatory and image are carried through exactly as given in the JSON. Nothing in
                 * this model reads them.
                 */
                data class ProductType(
                    @SerializedName("display_name")
                    val displayName: String,
                    @SerializedName("id")
                    val id: String,
                    @SerializedName("image")
                    val image: String,
                    @SerializedName("mandatory")
                    val mandatory: Boolean,
                    @SerializedName("name")
                    val name: String
                )

                /**
                 * Kept distinct from ProductType: both have id and name, but ProductType adds
                 * display_name, image and mandatory.
                 */
                data class Type(
                    @SerializedName("id")
                    val id: String,
                    @SerializedName("name")
                    val name: String
                )
            }

            // Inside this class the name Vendor resolves to the nested class below, which holds
            // only an id. It does not resolve to the full order-level Vendor.
            data class ProductVendorAssociation(
                @SerializedName("id")
                val id: String,
                @SerializedName("vendor")
                val vendor: Vendor
            ) {
                /**
                 * Only the vendor id is captured here. Within this model, matching it against
                 * PurchaseOrder.vendor.id is the only way to reach a vendor name or currency.
                 */
                data class Vendor(
                    @SerializedName("id")
                    val id: String
                )
            }

            // inactive is read both here and on ServiceType as two independent flags. Nothing
            // combines or checks them against each other.
            data class Service(
                @SerializedName("id")
                val id: String,
                @SerializedName("inactive")
                val inactive: Boolean,
                @SerializedName("name")
                val name: String,
                @SerializedName("part_no")
                val partNo: String,
                @SerializedName("service_type")
                val serviceType: ServiceType
            ) {
                /**
                 * This nested service type repeats the id, name and inactive pattern of Service at
                 * one level down.
                 */
                data class ServiceType(
                    @SerializedName("id")
                    val id: String,
                    @SerializedName("inactive")
                    val inactive: Boolean,
                    @SerializedName("name")
                    val name: String
                )
            }

            // Unlike ProductVendorAssociation, this holds only its own id and no vendor object.
            data class ServiceVendorAssociation(
                @SerializedName("id")
                val id: String
            )
        }

        // Same money shape as AdditionalTax, read from net_total.
        data class NetTotal(
            @SerializedName("currency_symbol")
            val currencySymbol: String,
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("secondary_currency")
            val secondaryCurrency: SecondaryCurrency,
            @SerializedName("value")
            val value: Double
        )

        // Owner has the same fields as RequestedBy but is a separate type. An Owner cannot be
        // passed where a RequestedBy is expected.
        data class Owner(
            @SerializedName("id")
            val id: String,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean,
            @SerializedName("name")
            val name: String
        )

        // Same money shape as AdditionalTax, read from price_adjustment. Its Double value has no
        // sign constraint in this type.
        data class PriceAdjustment(
            @SerializedName("currency_symbol")
            val currencySymbol: String,
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("secondary_currency")
            val secondaryCurrency: SecondaryCurrency,
            @SerializedName("value")
            val value: Double
        )

        // RequestedBy is non-null on the order, unlike created_date and required_date.
        data class RequestedBy(
            @SerializedName("id")
            val id: String,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean,
            @SerializedName("name")
            val name: String
        )

        // required_date is nullable at the order level, so it may be absent or null in the JSON.
        // value stays an unparsed string.
        data class RequiredDate(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        // Same money shape as AdditionalTax, read from sales_tax. It sits beside additional_tax as
        // a separate amount.
        data class SalesTax(
            @SerializedName("currency_symbol")
            val currencySymbol: String,
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("secondary_currency")
            val secondaryCurrency: SecondaryCurrency,
            @SerializedName("value")
            val value: Double
        )

        // Unlike the money types that embed it, display_value here is a Double rather than a
        // String. It holds a number, not formatted text.
        data class SecondaryCurrency(
            @SerializedName("currency_symbol")
            val currencySymbol: String,
            @SerializedName("display_value")
            val displayValue: Double,
            @SerializedName("value")
            val value: Double
        )

        // Same money shape as AdditionalTax, read from shipping_price.
        data class ShippingPrice(
            @SerializedName("currency_symbol")
            val currencySymbol: String,
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("secondary_currency")
            val secondaryCurrency: SecondaryCurrency,
            @SerializedName("value")
            val value: Double
        )

        // sites is a list of these, so one order can reference several sites, each identified by
        // an id and name string.
        data class Site(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        // Status is identified only by id and name strings. No fixed set of statuses is enforced
        // here.
        data class Status(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        // Same money shape as AdditionalTax, read from sub_total. Nothing here checks it against
        // the sum of item amounts.
        data class SubTotal(
            @SerializedName("currency_symbol")
            val currencySymbol: String,
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("secondary_currency")
            val secondaryCurrency: SecondaryCurrency,
            @SerializedName("value")
            val value: Double
        )

        // Only the template id is captured. Any other template properties in the JSON are ignored
        // by Gson.
        data class Template(
            @SerializedName("id")
            val id: String
        )

        // Same money shape as AdditionalTax, read from total_price. No relation to sub_total,
        // taxes, discount or shipping is computed or checked here.
        data class TotalPrice(
            @SerializedName("currency_symbol")
            val currencySymbol: String,
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("secondary_currency")
            val secondaryCurrency: SecondaryCurrency,
            @SerializedName("value")
            val value: Double
        )

        // The order-level vendor carries its own Currency from vendor.currency. Nothing here ties
        // it to the order's currency field.
        data class Vendor(
            @SerializedName("currency")
            val currency: Currency,
            @SerializedName("description")
            val description: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )
    }
}
