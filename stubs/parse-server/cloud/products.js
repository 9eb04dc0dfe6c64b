// Cloud Code functions of the app's product area (see main.js): a brand's (or a person's recommended)
// products, a product with its related products, and the equipment recommended for an activity by
// category. Written from what DataManager sends and reads (getProductsForPerson, getProductDetail,
// getProductsForActivity, getRemainingCategoryProductsForActivity).
//
// Classes read here (rows are made by the brands' curators; tests make them with the master key):
//  Product {name, brand, brandPerson, detail?, categories? [category keys], sports? [sport keys],
//      isFeatured?, order?, pictureURLs?, youtubeVideoIds?, externalDetailURL?, ...}
//  AmbassadorProduct {person, product}: a product a person (not the brand) recommends
//  Activity {sportKey}

const { requireParam, offsetOf } = require('./social.js');

const Person = Parse.Object.extend('Person');

const MASTER = { useMasterKey: true };
const PAGE_SIZE = 20;
// Products first shown in each category of an activity's equipment.
const PRODUCTS_PER_CATEGORY = 3;

// Featured first, then by order, then newest.
function byFeatured(rows) {
  const order = (row) => (typeof row.get('order') === 'number' ? row.get('order') : Number.MAX_VALUE);
  return rows.slice().sort((a, b) => (b.get('isFeatured') === true) - (a.get('isFeatured') === true)
    || order(a) - order(b) || b.createdAt - a.createdAt);
}

function wrap(products) {
  return products.map((product) => ({ parseProduct: product }));
}

async function productsQuery() {
  return new Parse.Query('Product').include('brandPerson').limit(1000);
}

// getProductsForPerson {personObjectId, offset} → {products: [{parseProduct}]}: a brand's own products,
// or for anyone else the products the person recommends.
Parse.Cloud.define('getProductsForPerson', async (request) => {
  const person = Person.createWithoutData(requireParam(request.params, 'personObjectId'));
  let products = await (await productsQuery()).equalTo('brandPerson', person).find(MASTER);
  if (products.length === 0) {
    const recommended = await new Parse.Query('AmbassadorProduct').equalTo('person', person)
      .include(['product', 'product.brandPerson']).limit(1000).find(MASTER);
    products = recommended.map((row) => row.get('product')).filter((product) => product && product.createdAt);
  }
  const offset = offsetOf(request.params);
  return { products: wrap(byFeatured(products).slice(offset, offset + PAGE_SIZE)) };
}, { requireUser: true });

// getProductDetail {productObjectId, maxRelatedProductsCount} → {parseProduct, relatedProducts}: the
// product and other products of its brand, those sharing a category with it first.
Parse.Cloud.define('getProductDetail', async (request) => {
  const id = requireParam(request.params, 'productObjectId');
  const product = await (await productsQuery()).get(id, MASTER).catch(() => null);
  if (!product) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no product ${id}`);
  const max = Math.max(0, Number(request.params.maxRelatedProductsCount) || 0);
  let related = [];
  if (product.get('brandPerson')) {
    const categories = product.get('categories') || [];
    const shares = (row) => (row.get('categories') || []).some((key) => categories.includes(key));
    const others = byFeatured(await (await productsQuery()).equalTo('brandPerson', product.get('brandPerson'))
      .notEqualTo('objectId', product.id).find(MASTER));
    related = others.filter(shares).concat(others.filter((row) => !shares(row))).slice(0, max);
  }
  return { parseProduct: product, relatedProducts: wrap(related) };
}, { requireUser: true });

// The products of the activity's sport (every product when the activity has none) in each category,
// in the order of their categories.
async function productsByCategory(activityObjectId) {
  const activity = await new Parse.Query('Activity').get(activityObjectId, MASTER).catch(() => null);
  if (!activity) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no activity ${activityObjectId}`);
  const sport = activity.get('sportKey');
  const products = byFeatured(await (await productsQuery()).find(MASTER))
    .filter((product) => !sport || (product.get('sports') || []).includes(sport));
  const categories = new Map();
  for (const product of products) {
    for (const key of product.get('categories') || []) {
      if (!categories.has(key)) categories.set(key, []);
      categories.get(key).push(product);
    }
  }
  return categories;
}

// getProductsForActivity {activityObjectId} → {productCategories: [{productCategory, products:
// [{parseProduct}], remainingProductsCount}]}: the first products of each category, and how many more.
Parse.Cloud.define('getProductsForActivity', async (request) => {
  const categories = await productsByCategory(requireParam(request.params, 'activityObjectId'));
  const productCategories = [];
  for (const [key, products] of categories) {
    productCategories.push({
      productCategory: key,
      products: wrap(products.slice(0, PRODUCTS_PER_CATEGORY)),
      remainingProductsCount: Math.max(0, products.length - PRODUCTS_PER_CATEGORY),
    });
  }
  return { productCategories };
}, { requireUser: true });

// getRemainingCategoryProductsForActivity {activityObjectId, productCategory, remainingProductsCount}
// → {products}: the category's products after the ones the client holds (the last remainingProductsCount).
Parse.Cloud.define('getRemainingCategoryProductsForActivity', async (request) => {
  const categories = await productsByCategory(requireParam(request.params, 'activityObjectId'));
  const products = categories.get(requireParam(request.params, 'productCategory')) || [];
  const remaining = Math.max(0, Number(request.params.remainingProductsCount) || 0);
  return { products: wrap(remaining === 0 ? [] : products.slice(-remaining)) };
}, { requireUser: true });
