// Cloud Code functions of the app's notification area (see main.js): the inbox rows marked shown, the
// action types a user does not want to hear of, and the notifications of followed and created
// activities. Written from what DataManager sends and reads.
//
// Notification rows are made by social.js's createNotification (toPerson, actionType, shownToUser, ...);
// only the target's user may read them. A user's disabled action types (NotificationType codes) are kept
// on its _User as disabledNotificationActionTypes; no notification of such a type is made for that user.

const { createNotification, requireParam, acceptedFollowsOf, callerPerson } = require('./social.js');

const Person = Parse.Object.extend('Person');
const Activity = Parse.Object.extend('Activity');

// NotificationType codes of the app (notifications/NotificationType.java).
const FOLLOWED_ACTIVITY = 5;
const CREATED_ACTIVITY = 8;

const MASTER = { useMasterKey: true };

// A query of the caller's notifications.
function myNotifications(request) {
  const query = new Parse.Query('Notification');
  query.equalTo('toPerson', callerPerson(request));
  return query;
}

// markShownNotification {notificationObjectId}: that notification of the caller is shown.
Parse.Cloud.define('markShownNotification', async (request) => {
  const id = requireParam(request.params, 'notificationObjectId');
  const notification = await myNotifications(request).equalTo('objectId', id)
    .first({ sessionToken: request.user.getSessionToken() });
  if (!notification) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no notification ${id}`);
  notification.set('shownToUser', true);
  await notification.save(null, MASTER);
  return { shown: 1 };
}, { requireUser: true });

// markShownAllNotifications {}: every unshown notification of the caller is shown.
Parse.Cloud.define('markShownAllNotifications', async (request) => {
  const unshown = await myNotifications(request).equalTo('shownToUser', false).limit(10000).find(MASTER);
  unshown.forEach((notification) => notification.set('shownToUser', true));
  await Parse.Object.saveAll(unshown, MASTER);
  return { shown: unshown.length };
}, { requireUser: true });

// getMyDisabledNotificationActionTypes {} → the caller's disabled action types (integers).
Parse.Cloud.define('getMyDisabledNotificationActionTypes', async (request) => {
  const user = await request.user.fetch(MASTER);
  return user.get('disabledNotificationActionTypes') || [];
}, { requireUser: true });

// updateMyDisabledNotificationActionTypes {types} → "ok": the caller's disabled action types become these.
Parse.Cloud.define('updateMyDisabledNotificationActionTypes', async (request) => {
  const types = requireParam(request.params, 'types');
  if (!Array.isArray(types) || !types.every(Number.isInteger)) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'types must be a list of action types');
  }
  request.user.set('disabledNotificationActionTypes', [...new Set(types)].sort((a, b) => a - b));
  await request.user.save(null, MASTER);
  return 'ok';
}, { requireUser: true });

// The activity named by a push request, as the caller may see it, with its author.
async function requestedActivity(request) {
  const id = requireParam(request.params, 'activityObjectId');
  const query = new Parse.Query(Activity);
  try {
    const activity = await query.get(id, { sessionToken: request.user.getSessionToken() });
    if (!activity.get('authorPerson')) throw new Error('no author');
    return activity;
  } catch (e) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no activity ${id}`);
  }
}

// sendNotificationForFollowedActivity {activityAuthorPersonObjectId, activityObjectId, activityName}:
// the author hears that the caller follows (does) the route of the activity.
Parse.Cloud.define('sendNotificationForFollowedActivity', async (request) => {
  const me = callerPerson(request);
  const activity = await requestedActivity(request);
  const authorId = activity.get('authorPerson').id;
  if (authorId === me.id) return { sent: 0 };
  return { sent: (await createNotification(FOLLOWED_ACTIVITY, me, authorId, activity)) ? 1 : 0 };
}, { requireUser: true });

// sendNotificationForCreatedActivity {activityAuthorPersonObjectId, activityObjectId, activityName}:
// the accepted followers of the caller hear of the caller's new activity.
Parse.Cloud.define('sendNotificationForCreatedActivity', async (request) => {
  const me = callerPerson(request);
  const activity = await requestedActivity(request);
  if (activity.get('authorPerson').id !== me.id) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'the activity is not the caller\'s');
  }
  const followers = await acceptedFollowsOf(me).limit(10000).find(MASTER);
  let sent = 0;
  for (const followerId of new Set(followers.map((follow) => follow.get('fromPerson').id))) {
    if (await createNotification(CREATED_ACTIVITY, me, followerId, activity)) sent++;
  }
  return { sent };
}, { requireUser: true });
