// Cloud Code functions of the app's home area (see main.js): the home feeds a user may pick, the home
// collections of a feed (challenges, display collections, eco tips, trash config, in-app message) and
// the "view more" pages of a collection. Written from what DataManager sends and reads
// (getHomeFeeds, getHomeCollections, getDisplayCollectionViewMoreItems).
//
// Classes read here (rows are made by whoever curates the home; tests make them with the master key):
//  HomeFeed {key, name, emoji?, detail?, order?, locale?, location? (GeoPoint), radiusInKilometers?,
//      challengesSectionTitleIsUppercase?}: a feed with a location is offered within its radius (default
//      50 km) of the user's last location only, one without a location everywhere; locale (a language)
//      limits a feed to that language.
//  DisplayCollection {homeFeedKey, key, order?, title, subTitle?, layoutType, viewMoreAction?,
//      viewMoreActionOpenKey?, showsTotalCount?, pageable?, itemActions?, itemImageDeviceWidth?,
//      itemImageDeviceHeight?, itemsLimit?}
//  DisplayCollectionItem {collectionKey, order?, type (Activity | Person | Product | Promotion | HomeFeed |
//      WebContent | ContentView | Chart), activity | person | product | promotion | homeFeed (pointer
//      for the first five types) or content (object, for the last three), title?, subTitle?,
//      mainPictureURLString?, sportKey?}
//  Challenge {homeFeedKey, name, endsAt, startsAt?, order?, featuredData?, authorPerson?, and the
//      SudaChallenge fields copied below}; Task {challenge, order?, taskType, and the SudaTask fields
//      copied below}; PersonChallenge {person, challenge, subscribedAt, completedAt?};
//      PersonTask {person, task, completedAt?}
//  EcoTip {message, locale?, enabled?}; PersonEcoTip {person, ecoTip, status} (client-made)
//  TrashType / TrashUnit {displayNames: {language: text}, order?, enabled?}
//  InAppMessage {title, messageType, detail?, pictureURLString?, homeFeedKey?, order?, startsAt?, endsAt?,
//      enabled?} (its magic button: a MagicButton row, see magic.js); PersonInAppMessage {person, message}: a
//      message is given once to each person.

const { magicButtonOf } = require('./magic.js');

const { offsetOf, followStatus, locationOf, copyFields, FOLLOW_STATUS_ACCEPTED, callerPerson, session } =
  require('./social.js');

const Person = Parse.Object.extend('Person');
const Activity = Parse.Object.extend('Activity');

const MASTER = { useMasterKey: true };
const DEFAULT_FEED_RADIUS_KM = 50;
const DEFAULT_COLLECTION_ITEMS = 10;
const VIEW_MORE_PAGE_SIZE = 20;

// ChallengeOptions bits the client says it understands.
const OPTION_ENABLED_BY_COMPLETED_TASKS = 1;
const OPTION_JOIN_WITH_AUTH = 2;
const OPTION_CUSTOM_MIN_TIME_BETWEEN_UPDATES = 4;
const TASK_TYPE_TIME_TRIAL = 3;

// Optional columns (order, locale, enabled, ...) are filtered and sorted here rather than in queries: a
// constraint on a column no row has yet makes the PostgreSQL adapter answer nothing at all.
function byOrder(rows) {
  const order = (row) => (typeof row.get('order') === 'number' ? row.get('order') : Number.MAX_VALUE);
  return rows.slice().sort((a, b) => order(a) - order(b) || a.createdAt - b.createdAt);
}

// A challenge's tasks, in their order.
function tasksOf(challenge) {
  return new Parse.Query('Task').equalTo('challenge', challenge).limit(1000).find(MASTER).then(byOrder);
}

function enabled(row) {
  return row.get('enabled') !== false;
}

function inLanguage(row, locale) {
  return !row.get('locale') || row.get('locale') === locale;
}

function current(row, now) {
  return (!row.get('startsAt') || row.get('startsAt') <= now) && (!row.get('endsAt') || row.get('endsAt') > now);
}

function language(params) {
  return typeof params.locale === 'string' && params.locale.length > 0 ? params.locale : 'en';
}

// --- Home feeds --------------------------------------------------------------------------------------

function feedJSON(feed) {
  const json = { key: feed.get('key'), name: feed.get('name') };
  if (feed.get('emoji')) json.emoji = feed.get('emoji');
  if (feed.get('detail')) json.detail = feed.get('detail');
  return json;
}

// The feeds offered at this location in this language: local feeds whose radius holds the location,
// nearest first (then by order), then the feeds without a location, by order.
async function offeredFeeds(locale, location) {
  const offered = (feed) => enabled(feed) && inLanguage(feed, locale);
  let local = [];
  if (location) {
    const nearest = await new Parse.Query('HomeFeed').near('location', location).limit(100).find(MASTER);
    local = byOrder(nearest.filter(offered))
      .map((feed) => ({ feed, distance: feed.get('location').kilometersTo(location) }))
      .filter((entry) => entry.distance <= (entry.feed.get('radiusInKilometers') || DEFAULT_FEED_RADIUS_KM));
    // A stable sort: feeds as near as each other stay in their order.
    local.sort((a, b) => a.distance - b.distance);
  }
  const everywhere = byOrder(await new Parse.Query('HomeFeed').doesNotExist('location').limit(1000).find(MASTER))
    .filter(offered);
  return local.map((entry) => entry.feed).concat(everywhere);
}

// getHomeFeeds {locale, currentLatitude?, currentLongitude?} → {homeFeeds: [{key, name, emoji, detail}]}
Parse.Cloud.define('getHomeFeeds', async (request) => {
  const feeds = await offeredFeeds(language(request.params), locationOf(request.params));
  return { homeFeeds: feeds.map(feedJSON) };
}, { requireUser: true });

// The feed asked for by key, else the first feed offered here; an error when there is none.
async function selectedFeed(params) {
  if (params.homeFeedKey) {
    const feed = await new Parse.Query('HomeFeed').equalTo('key', params.homeFeedKey).first(MASTER);
    if (!feed) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no home feed ${params.homeFeedKey}`);
    return feed;
  }
  const feeds = await offeredFeeds(language(params), locationOf(params));
  if (feeds.length === 0) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'no home feed offered here');
  return feeds[0];
}

// --- Display collection items ------------------------------------------------------------------------

const POINTER_TYPES = { Activity: 'activity', Person: 'person', Product: 'product', Promotion: 'promotion',
  HomeFeed: 'homeFeed' };
const CONTENT_TYPES = ['WebContent', 'ContentView', 'Chart'];

// The items of a collection of the given types that the caller may see, in their order; offset and
// count pick a page of them (the app asks for the next page from the number of items it shows).
async function collectionItems(request, collectionKey, types, offset, count) {
  const query = new Parse.Query('DisplayCollectionItem');
  query.equalTo('collectionKey', collectionKey);
  query.containedIn('type', types);
  query.include(['activity', 'activity.authorPerson', 'person', 'product', 'product.brandPerson', 'promotion',
    'promotion.authorPerson', 'homeFeed']);
  query.limit(1000);
  const items = byOrder(await query.find(MASTER));
  const readable = {};
  for (const type of ['Activity', 'Person', 'Product', 'Promotion']) {
    const rows = items.filter((item) => item.get('type') === type && item.get(POINTER_TYPES[type]))
      .map((item) => item.get(POINTER_TYPES[type]));
    readable[type] = await readableIds(request, type, rows);
  }
  const visible = items.filter((item) => {
    const type = item.get('type');
    if (CONTENT_TYPES.includes(type)) return Boolean(item.get('content'));
    const content = item.get(POINTER_TYPES[type]);
    // A pointer to a removed row comes back without data.
    return Boolean(content && content.createdAt && (!readable[type] || readable[type].has(content.id)));
  });
  return visible.slice(offset, offset + count);
}

function pictureURL(person) {
  const picture = person && person.get('picture');
  return picture ? picture.url() : undefined;
}

async function countOf(className, key, value, extra) {
  const query = new Parse.Query(className).equalTo(key, value);
  if (extra) extra(query);
  return query.count(MASTER);
}

// What the caller may see of the pointed rows: the ids the caller's session may read.
async function readableIds(request, className, rows) {
  if (rows.length === 0) return new Set();
  const query = new Parse.Query(className).containedIn('objectId', rows.map((row) => row.id)).select('objectId');
  query.limit(rows.length);
  return new Set((await query.find(session(request))).map((row) => row.id));
}

// One visible item as the client reads it, with the caller's state of its content.
async function itemJSON(item, me) {
  const type = item.get('type');
  const json = { type };
  for (const key of ['title', 'subTitle', 'mainPictureURLString', 'sportKey']) {
    if (item.get(key) !== undefined) json[key] = item.get(key);
  }
  if (CONTENT_TYPES.includes(type)) {
    json.content = item.get('content');
    return json;
  }
  const content = item.get(POINTER_TYPES[type]);
  if (type === 'Activity') {
    const author = content.get('authorPerson');
    const activity = Activity.createWithoutData(content.id);
    json.title = json.title || content.get('name');
    json.mainPictureURLString = json.mainPictureURLString || content.get('mainPictureURL');
    json.sportKey = json.sportKey || content.get('sportKey');
    json.likeCount = await countOf('Like', 'activity', activity);
    json.commentCount = await countOf('Comment', 'activity', activity);
    json.favoriteCount = await countOf('PersonFavorite', 'activity', activity);
    json.isLikedByCurrentUser = (await countOf('Like', 'activity', activity, (q) => q.equalTo('person', me))) > 0;
    json.isFavoritedByCurrentUser =
      (await countOf('PersonFavorite', 'activity', activity, (q) => q.equalTo('person', me))) > 0;
    if (author && author.createdAt) {
      json.headerPersonObjectId = author.id;
      json.headerPersonName = author.get('name');
      const picture = pictureURL(author);
      if (picture) json.headerPersonImageURLString = picture;
    }
  } else if (type === 'Person') {
    json.title = json.title || content.get('name');
    const picture = pictureURL(content);
    if (!json.mainPictureURLString && picture) json.mainPictureURLString = picture;
    const status = await followStatus(me.id, content.id);
    json.followStatusByCurrentUser = status;
    json.isFollowedByCurrentUser = status === FOLLOW_STATUS_ACCEPTED;
  } else if (type === 'HomeFeed') {
    json.title = json.title || content.get('name');
    json.content = feedJSON(content);
    return json;
  } else {
    json.title = json.title || content.get('name');
  }
  json.content = content;
  return json;
}

async function itemsJSON(me, items) {
  const result = [];
  for (const item of items) result.push(await itemJSON(item, me));
  return result;
}

function collectionJSON(collection, items) {
  const integer = (key, fallback) => (typeof collection.get(key) === 'number' ? collection.get(key) : fallback);
  const json = {
    title: collection.get('title'),
    key: collection.get('key'),
    layoutType: integer('layoutType', 0),
    viewMoreAction: integer('viewMoreAction', 1),
    showsTotalCount: collection.get('showsTotalCount') === true,
    itemActions: integer('itemActions', 0),
    itemImageDeviceWidth: integer('itemImageDeviceWidth', 0),
    itemImageDeviceHeight: integer('itemImageDeviceHeight', 0),
    items,
  };
  if (collection.get('subTitle')) json.subTitle = collection.get('subTitle');
  if (collection.get('viewMoreActionOpenKey')) json.viewMoreActionOpenKey = collection.get('viewMoreActionOpenKey');
  if (collection.get('pageable') !== undefined) json.pageable = collection.get('pageable') === true;
  return json;
}

function supportedTypes(params) {
  const types = Array.isArray(params.supportedDisplayCollectionItemTypes) ? params.supportedDisplayCollectionItemTypes : [];
  return types.filter((type) => POINTER_TYPES[type] || CONTENT_TYPES.includes(type));
}

async function displayCollections(request, me, feed) {
  const types = supportedTypes(request.params);
  const collections = byOrder(await new Parse.Query('DisplayCollection').equalTo('homeFeedKey', feed.get('key'))
    .limit(100).find(MASTER));
  const result = [];
  for (const collection of collections) {
    const limit = collection.get('itemsLimit') || DEFAULT_COLLECTION_ITEMS;
    const items = await itemsJSON(me, await collectionItems(request, collection.get('key'), types, 0, limit));
    // The app shows no collection without items.
    if (items.length > 0) result.push(collectionJSON(collection, items));
  }
  return result;
}

// --- Challenges ----------------------------------------------------------------------------------------

const CHALLENGE_FIELDS = ['backgroundPictureURLString', 'challengeTourURLString', 'name', 'subHeader', 'endsAt',
  'detailText', 'rewardText', 'termsURLString', 'leaderboardType', 'referralShareURLString', 'isReferralRewardActive',
  'difficulty', 'series', 'supportedURLActions', 'referralCampaignType', 'shareURLString', 'featuredData',
  'cooperativeCampaign', 'joinAuthConfig'];
const TASK_FIELDS = ['taskType', 'name', 'detailText', 'recommendedActivitiesObjectIds', 'regionCenterLatitude',
  'regionCenterLongitude', 'regionRadius', 'minDistance', 'sportsKeys', 'finishLineALatitude', 'finishLineALongitude',
  'finishLineBLatitude', 'finishLineBLongitude', 'rewardQuantity', 'referrableAchievementURL', 'accumulationLimit',
  'activityPolylines', 'enabledByCompletedTaskObjectId', 'minTimeBetweenUpdatesFilter'];

// Whether the client's options let it handle this challenge and its tasks.
function challengeSupported(challenge, tasks, options) {
  if (challenge.get('joinAuthConfig') && !(options & OPTION_JOIN_WITH_AUTH)) return false;
  for (const task of tasks) {
    if (task.get('enabledByCompletedTaskObjectId') && !(options & OPTION_ENABLED_BY_COMPLETED_TASKS)) return false;
    if (task.get('taskType') === TASK_TYPE_TIME_TRIAL && task.get('minTimeBetweenUpdatesFilter') !== undefined
      && !(options & OPTION_CUSTOM_MIN_TIME_BETWEEN_UPDATES)) return false;
  }
  return true;
}

// A series (Challenge.series = {seriesObjectId}, the same on each challenge of it): its challenges in their
// order, each with where the caller stands in it.
async function seriesJSON(series, me) {
  const now = new Date();
  const members = byOrder((await new Parse.Query('Challenge').exists('series').limit(1000).find(MASTER))
    .filter((c) => c.get('series').seriesObjectId === series.seriesObjectId));
  const joined = await new Parse.Query('PersonChallenge').equalTo('person', me).containedIn('challenge', members)
    .limit(1000).find(MASTER);
  const summaries = members.map((c) => {
    const mine = joined.find((row) => row.get('challenge').id === c.id);
    const ended = !(c.get('endsAt') > now);
    let status;
    if (mine) status = mine.get('completedAt') ? 'joinedCompleted' : ended ? 'joinedExpired' : 'joined';
    else status = ended ? 'notJoinedExpired' : current(c, now) ? 'joinable' : 'notJoinable';
    return copyFields(c, ['name', 'backgroundPictureURLString'], { challengeObjectId: c.id, status });
  });
  return { seriesObjectId: series.seriesObjectId, seriesChallengeSummaries: summaries };
}

async function challengeJSON(challenge, tasks, me) {
  const json = copyFields(challenge, CHALLENGE_FIELDS, { challengeObjectId: challenge.id });
  if (json.series) json.series = await seriesJSON(json.series, me);
  const author = challenge.get('authorPerson');
  if (author && author.createdAt) {
    json.authorPersonObjectId = author.id;
    json.authorPersonName = author.get('name');
    json.authorPersonIsAmbassador = author.get('isAmbassador') === true;
    const picture = pictureURL(author);
    if (picture) json.authorPersonPictureURLString = picture;
  }
  json.isAvailableInYourCountry = challenge.get('isAvailableInYourCountry') !== false;
  json.subscriberCount = await countOf('PersonChallenge', 'challenge', challenge);
  json.completedPersonsCount = await countOf('PersonChallenge', 'challenge', challenge, (q) => q.exists('completedAt'));
  // The leaderboard's counts (winners are named by the curators) and the people the caller's invitation brought.
  const entries = await new Parse.Query('PersonChallenge').equalTo('challenge', challenge).limit(10000).find(MASTER);
  json.winnerPersonsCount = entries.filter((row) => row.get('isWinner') === true).length;
  json.leaderboardPersonsCount = entries.filter((row) => row.get('isWinner') === true || row.get('completedAt')).length;
  json.referredPersonsCount = entries.filter((row) => row.get('referredBy') && row.get('referredBy').id === me.id).length;
  const mine = await new Parse.Query('PersonChallenge').equalTo('person', me).equalTo('challenge', challenge).first(MASTER);
  if (mine) {
    json.personChallengeObjectId = mine.id;
    json.subscribedAt = mine.get('subscribedAt') || mine.createdAt;
    if (mine.get('completedAt')) json.completedAt = mine.get('completedAt');
  }
  const myTasks = mine && tasks.length > 0
    ? await new Parse.Query('PersonTask').equalTo('person', me).containedIn('task', tasks).find(MASTER) : [];
  json.tasks = [];
  for (const task of tasks) {
    const taskJSON = copyFields(task, TASK_FIELDS, { taskObjectId: task.id });
    taskJSON.completedPersonsCount = await countOf('PersonTask', 'task', task, (q) => q.exists('completedAt'));
    const myTask = myTasks.find((row) => row.get('task').id === task.id);
    if (myTask) {
      taskJSON.personTaskObjectId = myTask.id;
      if (myTask.get('completedAt')) taskJSON.completedAt = myTask.get('completedAt');
    }
    json.tasks.push(taskJSON);
  }
  return json;
}

// The current challenges of the feed and the current ones the caller has joined, featured first.
async function homeChallenges(params, me, feed) {
  const now = new Date();
  const joined = await new Parse.Query('PersonChallenge').equalTo('person', me).limit(1000).find(MASTER);
  const ofFeed = await new Parse.Query('Challenge').equalTo('homeFeedKey', feed.get('key')).include('authorPerson')
    .limit(100).find(MASTER);
  const mine = await new Parse.Query('Challenge').containedIn('objectId', joined.map((row) => row.get('challenge').id))
    .include('authorPerson').limit(1000).find(MASTER);
  const unique = new Map(ofFeed.concat(mine).map((challenge) => [challenge.id, challenge]));
  const challenges = byOrder([...unique.values()]).filter((c) => c.get('endsAt') && current(c, now));
  const options = Number(params.challengeOptions) || 0;
  const result = [];
  for (const challenge of challenges) {
    const tasks = await tasksOf(challenge);
    if (challengeSupported(challenge, tasks, options)) result.push(await challengeJSON(challenge, tasks, me));
  }
  return result.filter((c) => c.featuredData).concat(result.filter((c) => !c.featuredData));
}

// --- Eco tips, trash config, in-app message ------------------------------------------------------------

// {objectId: message} of the enabled eco tips in this language the caller has not been shown yet.
async function ecoTips(locale, me) {
  const shown = await new Parse.Query('PersonEcoTip').equalTo('person', me).limit(1000).find(MASTER);
  const shownIds = new Set(shown.map((row) => row.get('ecoTip') && row.get('ecoTip').id));
  const query = new Parse.Query('EcoTip').descending('createdAt').limit(1000);
  const tips = {};
  for (const tip of await query.find(MASTER)) {
    if (enabled(tip) && inLanguage(tip, locale) && !shownIds.has(tip.id)) tips[tip.id] = tip.get('message');
  }
  return tips;
}

function localized(row, locale) {
  const names = row.get('displayNames') || {};
  return names[locale] || names.en || Object.values(names)[0] || '';
}

async function trashRows(className, idKey, locale) {
  const rows = byOrder(await new Parse.Query(className).descending('createdAt').limit(1000).find(MASTER))
    .filter(enabled);
  return rows.map((row) => ({ [idKey]: row.id, localizedDisplayName: localized(row, locale) }));
}

async function trashConfig(locale) {
  return {
    trashTypes: await trashRows('TrashType', 'trashTypeObjectId', locale),
    trashUnits: await trashRows('TrashUnit', 'trashUnitObjectId', locale),
  };
}

// The first current message of this feed (else one for every feed) of a type the client shows, that
// the caller has not been given yet; it is recorded as given.
async function inAppMessage(params, me, feed) {
  const types = Array.isArray(params.supportedMessageTypes) ? params.supportedMessageTypes : [];
  const given = await new Parse.Query('PersonInAppMessage').equalTo('person', me).limit(1000).find(MASTER);
  const givenIds = new Set(given.map((row) => row.get('message') && row.get('message').id));
  const now = new Date();
  const candidates = byOrder(await new Parse.Query('InAppMessage').containedIn('messageType', types)
    .descending('createdAt').limit(1000).find(MASTER)).filter((m) => enabled(m) && current(m, now) && !givenIds.has(m.id));
  for (const scope of [(m) => m.get('homeFeedKey') === feed.get('key'), (m) => !m.get('homeFeedKey')]) {
    const message = candidates.find(scope);
    if (!message) continue;
    const record = new Parse.Object('PersonInAppMessage');
    record.set('person', me);
    record.set('message', message);
    record.setACL(new Parse.ACL());
    await record.save(null, MASTER);
    const json = copyFields(message, ['title', 'messageType', 'detail', 'pictureURLString'],
      { messageObjectId: message.id });
    const magicButton = await magicButtonOf('InAppMessage', message.id, me);
    if (magicButton) json.magicButton = magicButton;
    return json;
  }
  return null;
}

// getHomeCollections {homeFeedKey?, locale, sendingChallenges, currentLatitude, currentLongitude,
// challengeOptions, supportedDisplayCollectionItemTypes, supportedMessageTypes, sendingTrashConfig?}
// → {selectedHomeFeed, displayCollections, challenges?, challengesSectionTitleIsUppercase?, ecoTips,
//    trashConfig?, message?}
Parse.Cloud.define('getHomeCollections', async (request) => {
  const params = request.params;
  const me = callerPerson(request);
  const locale = language(params);
  const feed = await selectedFeed(params);
  const result = {
    selectedHomeFeed: feedJSON(feed),
    displayCollections: await displayCollections(request, me, feed),
    ecoTips: await ecoTips(locale, me),
  };
  if (params.sendingChallenges === true) {
    result.challenges = await homeChallenges(params, me, feed);
    result.challengesSectionTitleIsUppercase = feed.get('challengesSectionTitleIsUppercase') !== false;
  }
  if (params.sendingTrashConfig === true) result.trashConfig = await trashConfig(locale);
  const message = await inAppMessage(params, me, feed);
  if (message) result.message = message;
  return result;
}, { requireUser: true });

// getDisplayCollectionViewMoreItems {locale, viewMoreActionOpenKey, offset, homeFeedKey?}
// → {displayCollectionItems}: a page of the items of the collection this "view more" key opens.
Parse.Cloud.define('getDisplayCollectionViewMoreItems', async (request) => {
  const params = request.params;
  const me = callerPerson(request);
  const openKey = params.viewMoreActionOpenKey;
  if (!openKey) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing parameter viewMoreActionOpenKey');
  const query = new Parse.Query('DisplayCollection').equalTo('viewMoreActionOpenKey', openKey);
  if (params.homeFeedKey) query.equalTo('homeFeedKey', params.homeFeedKey);
  const collection = await query.first(MASTER);
  if (!collection) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no collection opens ${openKey}`);
  const types = Object.keys(POINTER_TYPES).concat(CONTENT_TYPES);
  const items = await collectionItems(request, collection.get('key'), types, offsetOf(params),
    VIEW_MORE_PAGE_SIZE);
  return { displayCollectionItems: await itemsJSON(me, items) };
}, { requireUser: true });

// The challenge functions (challenges.js) answer challenges in the same form.
module.exports = { byOrder, current, countOf, challengeSupported, challengeJSON, tasksOf };
