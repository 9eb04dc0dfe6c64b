// Cloud Code functions of the activity detail screen (see main.js): the detail itself, ratings and the
// offline map of one activity, and the notification of a followed route. Written from what DataManager
// sends and reads.
//
// Classes: Activity (authorPerson, counters, removedTrashItems, removedTrashDetail; a curator may attach an
// offline map as offlineMapFileURL + offlineMapFileSize); Comment {activity, authorPerson, body};
// ActivityPicture {activity, picture, location}; Rating {activity, person, ratingType, score}, one per
// person and type; Like {person, activity}; PersonFavorite {person, activity}; ProtectedZone {name,
// polygons, accessPoints, centroid (GeoPoint), personObjectId}; Product {brandPerson, categories,
// sports} (lists of keys, as products.js reads them).

const { requireParam, callerPerson, session, visibleActivity } = require('./social.js');

const Person = Parse.Object.extend('Person');
const Activity = Parse.Object.extend('Activity');

const MASTER = { useMasterKey: true };
// Rating.RatingType of the app: the general five-star rating.
const FIVE_STAR_GENERAL = 1;
// Protected zones closer than this to an activity's start are shown on its map.
const PROTECTED_ZONE_RADIUS_KM = 20;

async function exists(className, constraints) {
  const query = new Parse.Query(className);
  for (const key of Object.keys(constraints)) query.equalTo(key, constraints[key]);
  return (await query.count(MASTER)) > 0;
}

Parse.Cloud.define('getActivityDetail', async (request) => {
  const activityObjectId = requireParam(request.params, 'activityObjectId');
  const maxRelatedProductsCount = request.params.maxRelatedProductsCount || 10;
  const me = callerPerson(request);
  const activity = await visibleActivity(request, activityObjectId);
  const author = activity.get('authorPerson');

  const comments = new Parse.Query('Comment');
  comments.equalTo('activity', activity);
  comments.include('authorPerson');
  comments.ascending('createdAt');
  comments.limit(1000);
  const pictures = new Parse.Query('ActivityPicture');
  pictures.equalTo('activity', activity);
  pictures.ascending('createdAt');
  pictures.limit(1000);

  const answer = {
    parseActivity: activity,
    isLikedByCurrentUser: await exists('Like', { person: me, activity }),
    isFavoritedByCurrentUser: await exists('PersonFavorite', { person: me, activity }),
    comments: (await comments.find(session(request))).map((parseComment) => ({ parseComment })),
    activityPictures: (await pictures.find(session(request))).map((parseActivityPicture) => ({ parseActivityPicture })),
  };
  if (Array.isArray(activity.get('removedTrashItems')) && activity.get('removedTrashItems').length > 0) {
    answer.removedTrashItems = activity.get('removedTrashItems');
  }
  if (activity.get('removedTrashDetail')) answer.removedTrashDetail = activity.get('removedTrashDetail');

  // People rate the activities of others.
  if (!author || author.id !== me.id) {
    const mine = new Parse.Query('Rating');
    mine.equalTo('activity', activity);
    mine.equalTo('person', me);
    mine.equalTo('ratingType', FIVE_STAR_GENERAL);
    const rating = await mine.first(MASTER);
    const entry = { ratingType: FIVE_STAR_GENERAL, feedbackUrlStrings: {} };
    if (rating) entry.currentUserScore = rating.get('score');
    answer.ratings = [entry];
  }

  const start = activity.get('startLocation');
  if (start) {
    const zones = new Parse.Query('ProtectedZone');
    zones.withinKilometers('centroid', start, PROTECTED_ZONE_RADIUS_KM);
    answer.protectedZones = (await zones.find(MASTER)).map((zone) => ({
      personObjectId: zone.get('personObjectId'),
      name: zone.get('name'),
      polygons: zone.get('polygons') || [],
      accessPoints: zone.get('accessPoints') || [],
      regionCentroidLatitude: zone.get('centroid').latitude,
      regionCentroidLongitude: zone.get('centroid').longitude,
    }));
  }

  if (author && author.get('isBrand')) {
    const products = new Parse.Query('Product');
    products.equalTo('brandPerson', author);
    products.include('brandPerson');
    products.limit(maxRelatedProductsCount);
    answer.relatedProducts = (await products.find(MASTER)).map((parseProduct) => ({ parseProduct }));
  } else if (activity.get('sportKey')) {
    const products = new Parse.Query('Product');
    products.containsAll('sports', [activity.get('sportKey')]);
    products.limit(1000);
    const categories = new Set((await products.find(MASTER)).flatMap((p) => p.get('categories') || []));
    answer.recommendedProductCategories = [...categories].map((productCategory) => ({ productCategory }));
  }
  return answer;
});

// The caller's score of one rating type of an activity (kept once per person and type).
Parse.Cloud.define('setRating', async (request) => {
  const activityObjectId = requireParam(request.params, 'activityObjectId');
  const ratingType = requireParam(request.params, 'ratingType');
  const score = requireParam(request.params, 'score');
  if (!Number.isInteger(score) || score < 1 || score > 5) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'score must be 1 to 5');
  }
  const me = callerPerson(request);
  const activity = await visibleActivity(request, activityObjectId);
  const query = new Parse.Query('Rating');
  query.equalTo('activity', activity);
  query.equalTo('person', me);
  query.equalTo('ratingType', ratingType);
  const rating = (await query.first(MASTER)) || new Parse.Object('Rating');
  rating.set('activity', Activity.createWithoutData(activity.id));
  rating.set('person', me);
  rating.set('ratingType', ratingType);
  rating.set('score', score);
  await rating.save(null, MASTER);
  return true;
});

// Whether the activity has an offline map to download (its tile file, as a curator attached it).
Parse.Cloud.define('getActivityOfflineMapMetadata', async (request) => {
  const activityObjectId = requireParam(request.params, 'activityObjectId');
  const activity = await visibleActivity(request, activityObjectId);
  const url = activity.get('offlineMapFileURL');
  if (!url) return { isAvailableForDownload: false };
  return { isAvailableForDownload: true, size: activity.get('offlineMapFileSize') || 0, downloadURLString: url };
});
