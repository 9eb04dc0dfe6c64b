// Cloud Code functions of the app's social area (see main.js): likes, saves (PersonFavorite), comments,
// @mention search and the notifications these send. Written from what DataManager sends and reads.
//
// Classes: Like {person, activity}; PersonFavorite {person, activity, activityObjectId} and Comment
// {activity, authorPerson, body, mentions} are saved by the client itself; Activity keeps the counters
// totalLikes, favoritesCount and commentsCount; Notification {actionType, fromPerson, toPerson, activity,
// shownToUser, occurredAt, uniqueAuthors} rows are what the notifications tab reads (toPerson = its person).

const Person = Parse.Object.extend('Person');
const Activity = Parse.Object.extend('Activity');

// NotificationType codes of the app (notifications/NotificationType.java).
const FAVORITED_ACTIVITY = 0;
const COMMENTED_ACTIVITY = 1;
const OTHER_USER_COMMENTED_ACTIVITY = 6;
const LIKED_ACTIVITY = 4;
const MENTIONED_YOU = 7;

const MASTER = { useMasterKey: true };
const MENTION_PAGE_SIZE = 10;
// PersonFollow status when the person is not followed, and of an accepted follow.
const FOLLOW_STATUS_UNDEFINED = 3;
const FOLLOW_STATUS_ACCEPTED = 1;

function requireParam(params, name) {
  const value = params[name];
  if (value === undefined || value === null || value === '') {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, `missing parameter ${name}`);
  }
  return value;
}

// The offset of the page asked for (none or a negative one is the first).
function offsetOf(params) {
  return Math.max(0, Number(params.offset) || 0);
}

// The PersonFollow row of the one person (fromId) following the other (toId), if there is one.
function followOf(fromId, toId) {
  return new Parse.Query('PersonFollow').equalTo('fromPerson', Person.createWithoutData(fromId))
    .equalTo('toPerson', Person.createWithoutData(toId)).first(MASTER);
}

// A query of the PersonFollow rows of the person's accepted followers.
function acceptedFollowsOf(person) {
  return new Parse.Query('PersonFollow').equalTo('toPerson', person).equalTo('status', FOLLOW_STATUS_ACCEPTED);
}

// How the one person (fromId) follows the other (toId): the PersonFollow status (0 pending, 1 accepted,
// 2 rejected), or 3 when there is no follow.
async function followStatus(fromId, toId) {
  const follow = await followOf(fromId, toId);
  return follow && typeof follow.get('status') === 'number' ? follow.get('status') : FOLLOW_STATUS_UNDEFINED;
}

// The caller's location (0, 0 is "unknown" to the app).
function locationOf(params) {
  const latitude = Number(params.currentLatitude);
  const longitude = Number(params.currentLongitude);
  if (!Number.isFinite(latitude) || !Number.isFinite(longitude) || (latitude === 0 && longitude === 0)) return null;
  return new Parse.GeoPoint(latitude, longitude);
}

// The fields of row that are set, copied into json (which names the row's id under its own key).
function copyFields(row, fields, json) {
  for (const key of fields) {
    if (row.get(key) !== undefined && row.get(key) !== null) json[key] = row.get(key);
  }
  return json;
}

// The caller's Person (as a pointer), or an error when the caller has none.
function callerPerson(request) {
  const person = request.user && request.user.get('person');
  if (!person) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'no person for this session');
  return Person.createWithoutData(person.id);
}

// Query options that act with the caller's session (its ACLs).
function session(request) {
  return { sessionToken: request.user.getSessionToken() };
}

// The activity as the caller may see it (ACL of the caller's session), with its author.
async function visibleActivity(request, activityObjectId) {
  const query = new Parse.Query(Activity);
  query.include('authorPerson');
  try {
    return await query.get(activityObjectId, session(request));
  } catch (e) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no activity ${activityObjectId}`);
  }
}

// The _User of a person (main.js sets Person.user), to give the Notification row to.
async function userOfPerson(personId) {
  const person = await new Parse.Query(Person).get(personId, MASTER);
  return person.get('user') || null;
}

// One Notification row for toPersonId; only the target's user may read it (and mark it shown). None
// (null) when that user disabled the action type (notifications.js).
async function createNotification(actionType, fromPerson, toPersonId, activity, extra = {}) {
  const user = await userOfPerson(toPersonId);
  const disabled = user ? (await user.fetch(MASTER)).get('disabledNotificationActionTypes') || [] : [];
  if (disabled.includes(actionType)) return null;
  const notification = new Parse.Object('Notification');
  notification.set('actionType', actionType);
  notification.set('fromPerson', fromPerson);
  notification.set('toPerson', Person.createWithoutData(toPersonId));
  if (activity) notification.set('activity', Activity.createWithoutData(activity.id));
  notification.set('shownToUser', false);
  notification.set('occurredAt', new Date());
  for (const key of Object.keys(extra)) notification.set(key, extra[key]);
  const acl = new Parse.ACL();
  if (user) {
    acl.setReadAccess(user.id, true);
    acl.setWriteAccess(user.id, true);
  }
  notification.setACL(acl);
  return notification.save(null, MASTER);
}

// Grouped notification (likes of one activity, comments after one's own): the target's unshown row
// of that type and activity is brought up to date, else a new one is made. uniqueAuthors counts the
// distinct people behind it, fromPerson is the latest of them.
async function upsertGroupedNotification(actionType, fromPerson, toPersonId, activity, uniqueAuthors) {
  const query = new Parse.Query('Notification');
  query.equalTo('actionType', actionType);
  query.equalTo('toPerson', Person.createWithoutData(toPersonId));
  query.equalTo('activity', Activity.createWithoutData(activity.id));
  query.equalTo('shownToUser', false);
  const existing = await query.first(MASTER);
  if (!existing) {
    return createNotification(actionType, fromPerson, toPersonId, activity, { uniqueAuthors });
  }
  existing.set('fromPerson', fromPerson);
  existing.set('uniqueAuthors', uniqueAuthors);
  existing.set('occurredAt', new Date());
  return existing.save(null, MASTER);
}

async function likeOf(person, activity) {
  const query = new Parse.Query('Like');
  query.equalTo('person', person);
  query.equalTo('activity', Activity.createWithoutData(activity.id));
  return query.find(MASTER);
}

// Likes and unlikes are made by the person of the session only.
async function likeRequest(request) {
  const personObjectId = requireParam(request.params, 'personObjectId');
  const activityObjectId = requireParam(request.params, 'activityObjectId');
  const person = callerPerson(request);
  if (person.id !== personObjectId) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'likes are made by the signed-in person only');
  }
  const activity = await visibleActivity(request, activityObjectId);
  return { person, activity };
}

async function countLikes(activity) {
  const query = new Parse.Query('Like');
  query.equalTo('activity', Activity.createWithoutData(activity.id));
  return query.count(MASTER);
}

// The stored counter follows the Like rows; the answer carries it as an integer.
async function storeTotalLikes(activity) {
  const total = await countLikes(activity);
  activity.set('totalLikes', total);
  await activity.save(null, MASTER);
  return total;
}

// likeActivity {personObjectId, activityObjectId} → {status: "new_like" | "already_liked", totalLikes}
Parse.Cloud.define('likeActivity', async (request) => {
  const { person, activity } = await likeRequest(request);
  let status = 'already_liked';
  if ((await likeOf(person, activity)).length === 0) {
    const like = new Parse.Object('Like');
    like.set('person', person);
    like.set('activity', Activity.createWithoutData(activity.id));
    const acl = new Parse.ACL();
    acl.setPublicReadAccess(true);
    like.setACL(acl);
    await like.save(null, MASTER);
    status = 'new_like';
  }
  return { status, totalLikes: await storeTotalLikes(activity) };
}, { requireUser: true });

// unlikeActivity {personObjectId, activityObjectId} → {status: "new_unlike" | "not_liked", totalLikes}
Parse.Cloud.define('unlikeActivity', async (request) => {
  const { person, activity } = await likeRequest(request);
  const likes = await likeOf(person, activity);
  if (likes.length > 0) await Parse.Object.destroyAll(likes, MASTER);
  return { status: likes.length > 0 ? 'new_unlike' : 'not_liked', totalLikes: await storeTotalLikes(activity) };
}, { requireUser: true });

function escapeRegex(text) {
  return text.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
}

// getPersonsForMention {searchString, offset} → Person objects whose name has a word starting with the
// search (case-insensitive), the caller excluded, by name, 10 a page.
Parse.Cloud.define('getPersonsForMention', async (request) => {
  const searchString = String(request.params.searchString || '').trim();
  const offset = offsetOf(request.params);
  if (searchString.length === 0) return [];
  const me = callerPerson(request);
  const query = new Parse.Query(Person);
  query.matches('name', `(^|\\s)${escapeRegex(searchString)}`, 'i');
  query.notEqualTo('objectId', me.id);
  query.ascending('name');
  query.skip(offset);
  query.limit(MENTION_PAGE_SIZE);
  return query.find({ sessionToken: request.user.getSessionToken() });
}, { requireUser: true });

// The activity named by a push request, which the caller may see, and its author's person id.
async function pushRequest(request) {
  const activity = await visibleActivity(request, requireParam(request.params, 'activityObjectId'));
  const author = activity.get('authorPerson');
  if (!author) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'activity without author');
  return { me: callerPerson(request), activity, authorId: author.id };
}

// sendNotificationForLikedActivity {activityAuthorPersonObjectId, activityObjectId, activityName}:
// the author's like notification of this activity, counting everyone who likes it now.
Parse.Cloud.define('sendNotificationForLikedActivity', async (request) => {
  const { me, activity, authorId } = await pushRequest(request);
  if (authorId === me.id) return { sent: 0 };
  if ((await likeOf(me, activity)).length === 0) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'the activity is not liked by this person');
  }
  const likers = new Parse.Query('Like');
  likers.equalTo('activity', Activity.createWithoutData(activity.id));
  likers.notEqualTo('person', Person.createWithoutData(authorId));
  const uniqueAuthors = new Set((await likers.find(MASTER)).map((like) => like.get('person').id)).size;
  await upsertGroupedNotification(LIKED_ACTIVITY, me, authorId, activity, uniqueAuthors);
  return { sent: 1 };
}, { requireUser: true });

// sendNotificationForFavoritedActivity {activityAuthorPersonObjectId, activityObjectId, activityName}
Parse.Cloud.define('sendNotificationForFavoritedActivity', async (request) => {
  const { me, activity, authorId } = await pushRequest(request);
  if (authorId === me.id) return { sent: 0 };
  const saved = new Parse.Query('PersonFavorite');
  saved.equalTo('person', me);
  saved.equalTo('activity', Activity.createWithoutData(activity.id));
  if (!(await saved.first(MASTER))) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'the activity is not saved by this person');
  }
  await createNotification(FAVORITED_ACTIVITY, me, authorId, activity);
  return { sent: 1 };
}, { requireUser: true });

function commentsOn(activity) {
  const query = new Parse.Query('Comment');
  query.equalTo('activity', Activity.createWithoutData(activity.id));
  return query;
}

// sendNotificationToAuthorForCommentedActivity {activityAuthorPersonObjectId, activityObjectId,
// activityName}: the author hears of the comment; everyone else who commented on the activity gets
// (or has brought up to date) an "others commented" notification.
Parse.Cloud.define('sendNotificationToAuthorForCommentedActivity', async (request) => {
  const { me, activity, authorId } = await pushRequest(request);
  const comments = await commentsOn(activity).limit(1000).find(MASTER);
  if (!comments.some((comment) => comment.get('authorPerson') && comment.get('authorPerson').id === me.id)) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'no comment of this person on the activity');
  }
  let sent = 0;
  if (authorId !== me.id) {
    await createNotification(COMMENTED_ACTIVITY, me, authorId, activity);
    sent++;
  }
  const commenters = new Set(comments.map((comment) => comment.get('authorPerson').id));
  for (const other of commenters) {
    if (other === me.id || other === authorId) continue;
    // The people other than this reader who commented.
    await upsertGroupedNotification(OTHER_USER_COMMENTED_ACTIVITY, me, other, activity, commenters.size - 1);
    sent++;
  }
  return { sent };
}, { requireUser: true });

// sendNotificationsToMentions {activityAuthorPersonObjectId, activityObjectId, activityName,
// mentionedPersonsObjectIds}: one notification per mentioned person, for mentions the caller really
// made in a comment on the activity or, as its author, in the activity's description.
Parse.Cloud.define('sendNotificationsToMentions', async (request) => {
  const { me, activity, authorId } = await pushRequest(request);
  const wanted = [...new Set(requireParam(request.params, 'mentionedPersonsObjectIds'))];
  const made = new Set();
  const addMentions = (mentions) => {
    for (const mention of mentions || []) {
      if (mention && mention.entityIdentifier) made.add(mention.entityIdentifier);
    }
  };
  const mine = await commentsOn(activity).equalTo('authorPerson', me).limit(1000).find(MASTER);
  mine.forEach((comment) => addMentions(comment.get('mentions')));
  if (authorId === me.id) addMentions(activity.get('detailMentions'));
  let sent = 0;
  for (const personId of wanted) {
    if (personId === me.id || !made.has(personId)) continue;
    const exists = await new Parse.Query(Person).equalTo('objectId', personId).first(MASTER);
    if (!exists) continue;
    await createNotification(MENTIONED_YOU, me, personId, activity);
    sent++;
  }
  return { sent };
}, { requireUser: true });

// --- Rows the client saves itself -------------------------------------------------------------------

// The saving user's person must be the one named; everyone may read, the saver (and, for comments,
// the activity's author, who may delete them) may write.
async function checkOwnRow(request, personKey, extraWriterOfActivity) {
  if (request.master) return;
  const row = request.object;
  const me = callerPerson(request);
  const person = row.get(personKey);
  if (!person || person.id !== me.id) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, `${personKey} must be the signed-in person`);
  }
  const activity = row.get('activity');
  if (!activity) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing activity');
  const visible = await visibleActivity(request, activity.id);
  if (request.original) return;
  const acl = new Parse.ACL(request.user);
  acl.setPublicReadAccess(true);
  if (extraWriterOfActivity && visible.get('authorPerson')) {
    const authorUser = await userOfPerson(visible.get('authorPerson').id);
    if (authorUser) acl.setWriteAccess(authorUser.id, true);
  }
  row.setACL(acl);
}

// A counter of an activity (and of a person) moved by one, never below zero.
async function moveCounter(className, id, key, step) {
  if (!id) return;
  const row = await new Parse.Query(className).get(id, MASTER).catch(() => null);
  if (!row) return;
  row.set(key, Math.max(0, (row.get(key) || 0) + step));
  await row.save(null, MASTER);
}

Parse.Cloud.beforeSave('PersonFavorite', async (request) => {
  await checkOwnRow(request, 'person', false);
  if (request.original) return;
  const row = request.object;
  row.set('activityObjectId', row.get('activity').id);
  const twin = new Parse.Query('PersonFavorite');
  twin.equalTo('person', row.get('person'));
  twin.equalTo('activity', row.get('activity'));
  if (await twin.first(MASTER)) {
    throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, 'the activity is already saved');
  }
});

Parse.Cloud.afterSave('PersonFavorite', async (request) => {
  if (request.original) return;
  const row = request.object;
  await moveCounter('Activity', row.get('activity') && row.get('activity').id, 'favoritesCount', 1);
  await moveCounter('Person', row.get('person') && row.get('person').id, 'favoriteActivitiesCount', 1);
});

Parse.Cloud.afterDelete('PersonFavorite', async (request) => {
  const row = request.object;
  await moveCounter('Activity', row.get('activity') && row.get('activity').id, 'favoritesCount', -1);
  await moveCounter('Person', row.get('person') && row.get('person').id, 'favoriteActivitiesCount', -1);
});

Parse.Cloud.beforeSave('Comment', async (request) => {
  await checkOwnRow(request, 'authorPerson', true);
  const body = request.object.get('body');
  if (typeof body !== 'string' || body.trim().length === 0) {
    throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'empty comment');
  }
});

Parse.Cloud.afterSave('Comment', async (request) => {
  if (request.original) return;
  const activity = request.object.get('activity');
  await moveCounter('Activity', activity && activity.id, 'commentsCount', 1);
});

Parse.Cloud.afterDelete('Comment', async (request) => {
  const activity = request.object.get('activity');
  await moveCounter('Activity', activity && activity.id, 'commentsCount', -1);
});

module.exports = { createNotification, requireParam, offsetOf, escapeRegex, followOf, acceptedFollowsOf, followStatus,
  FOLLOW_STATUS_ACCEPTED, locationOf, copyFields, callerPerson, session, visibleActivity };
