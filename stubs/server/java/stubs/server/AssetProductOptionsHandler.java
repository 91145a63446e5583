// Stand-in for the help-desk server: a product type's product options, as the add-asset and bulk-update
// choosers ask for them ("/{product type's api plural}/product"). They list the same in-memory products as
// GET /products (AssetAddHandler.products: the input's product_type and name criteria narrow the list).
//   GET  /{type}/product   -> {products, list_info}
package stubs.server;

public final class AssetProductOptionsHandler implements ModuleHandler {

    private final AssetAddHandler products;

    public AssetProductOptionsHandler(Store store) {
        this.products = new AssetAddHandler(store);
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/{type}/product", products::products);
    }
}
