// Cloud Code of the app's publish area (see main.js): createActivity, which the upload worker calls with
// the activity recorded or entered on the phone. Written from what DataManager.createActivity sends and
// what ActivityStandaloneUploadWorker reads back.
//
// Activity {name, detail, deviceType, sportKey, privacyLevel, isPublic, totalDistance (km), totalDuration,
// movingDuration, pausedDistance (s / km), startLocation, startAltitude, difficulty, moreInformationOptions,
// detailMentions, applyToNonJoinedChallenge, removedTrashItems, importId and importProvider (an imported
// one), authorPerson, gpxV2File, gpxDebugFile, mainPicture, mainPictureURL, totalLikes, favoritesCount,
// commentsCount}; the author's Person counts its activities in createdActivitiesCount. Followers and
// mentioned persons are notified through the functions of notifications.js and social.js.

const { requireParam, acceptedFollowsOf } = require('./social.js');

const Person = Parse.Object.extend('Person');
const MASTER = { useMasterKey: true };

// PrivacyLevel of the app: PUBLIC 1, FOLLOWERS 2, ME 3, COMMUNITY 4.
const PUBLIC = 1;
const FOLLOWERS = 2;
const ME = 3;
const COMMUNITY = 4;

function number(value) {
  return typeof value === 'number' && isFinite(value) ? value : 0;
}

// Who may read an activity of this privacy: everyone, the author's accepted followers, or the author.
async function activityACL(user, person, privacyLevel) {
  const acl = new Parse.ACL(user);
  if (privacyLevel === PUBLIC || privacyLevel === COMMUNITY) {
    acl.setPublicReadAccess(true);
  } else if (privacyLevel === FOLLOWERS) {
    const follows = await acceptedFollowsOf(person).include('fromPerson').limit(1000).find(MASTER);
    for (const follow of follows) {
      const follower = follow.get('fromPerson') && follow.get('fromPerson').get('user');
      if (follower) acl.setReadAccess(follower.id, true);
    }
  }
  return acl;
}

// Saves the caller's Activity of data (SudaActivity.toMap()'s keys) with the files of params (gpxV2File,
// gpxDebugFile?, mainPictureFile?, mainPictureLocationLatitude?, mainPictureLocationLongitude?,
// mainPictureWayPointType?) and counts it for its author; createActivity and importActivity (importer.js) share it.
async function saveActivity(request, data, params) {
  const personPointer = request.user.get('person');
  if (!personPointer) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'no person for this session');
  const person = Person.createWithoutData(personPointer.id);
  const gpx = requireParam(params, 'gpxV2File');
  const name = (data.name || '').trim();
  if (!name) throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'an activity needs a name');
  if (!data.sportKey) throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'an activity needs a sport');
  const privacyLevel = number(data.privacyLevel) || PUBLIC;

  const activity = new Parse.Object('Activity');
  activity.set('name', name);
  activity.set('detail', data.detail || '');
  activity.set('deviceType', data.deviceType || 'android');
  activity.set('sportKey', data.sportKey);
  activity.set('privacyLevel', privacyLevel);
  activity.set('isPublic', privacyLevel === PUBLIC || privacyLevel === COMMUNITY);
  for (const key of ['totalDistance', 'totalDuration', 'movingDuration', 'pausedDistance', 'startAltitude']) {
    activity.set(key, number(data[key]));
  }
  activity.set('startLocation', new Parse.GeoPoint(number(data.startLocationLatitude), number(data.startLocationLongitude)));
  activity.set('difficulty', number(data.difficulty));
  activity.set('moreInformationOptions', data.moreInformationOptions || []);
  activity.set('detailMentions', data.detailMentions || []);
  activity.set('applyToNonJoinedChallenge', !!data.applyToNonJoinedChallenge);
  activity.set('removedTrashItems', data.removedTrashItems || []);
  if (data.timeTrialDuration !== undefined && data.timeTrialDuration !== null) {
    activity.set('timeTrialDuration', data.timeTrialDuration);
    activity.set('taskObjectId', data.taskObjectId);
  }
  if (data.importId) {
    activity.set('importId', data.importId);
    activity.set('importProvider', data.activityProvider);
  }
  activity.set('authorPerson', person);
  activity.set('gpxV2File', gpx);
  if (params.gpxDebugFile) activity.set('gpxDebugFile', params.gpxDebugFile);
  const picture = params.mainPictureFile;
  if (picture) {
    activity.set('mainPicture', picture);
    activity.set('mainPictureURL', picture.url());
  } else if (data.mainPictureURL) {
    activity.set('mainPictureURL', data.mainPictureURL);
  }
  activity.set('totalLikes', 0);
  activity.set('favoritesCount', 0);
  activity.set('commentsCount', 0);
  activity.setACL(await activityACL(request.user, person, privacyLevel));
  await activity.save(null, MASTER);

  // The main picture is also the first of the activity's pictures, where it was taken if it may be shown.
  if (picture) {
    const activityPicture = new Parse.Object('ActivityPicture');
    activityPicture.set('picture', picture);
    activityPicture.set('activity', activity);
    activityPicture.set('authorPerson', person);
    activityPicture.set('wayPointType', number(params.mainPictureWayPointType));
    const latitude = params.mainPictureLocationLatitude;
    const longitude = params.mainPictureLocationLongitude;
    if (typeof latitude === 'number' && typeof longitude === 'number') {
      activityPicture.set('location', new Parse.GeoPoint(latitude, longitude));
    }
    activityPicture.setACL(activity.getACL());
    await activityPicture.save(null, MASTER);
  }

  const author = await new Parse.Query(Person).get(person.id, MASTER);
  author.increment('createdActivitiesCount');
  await author.save(null, MASTER);
  return { activity, person, name, privacyLevel };
}

// createActivity {activity: SudaActivity.toMap(), gpxV2File, gpxDebugFile?, mainPictureFile?,
// mainPictureLocationLatitude?, mainPictureLocationLongitude?, mainPictureWayPointType?} → {activityObjectId}
Parse.Cloud.define('createActivity', async (request) => {
  const data = requireParam(request.params, 'activity');
  const { activity, person, name, privacyLevel } = await saveActivity(request, data, request.params);

  // As the client does after an import (DataManager.importActivity), unless only the author may see it:
  // the author's followers hear of the new activity, and the persons mentioned in its description.
  if (privacyLevel !== ME) {
    const push = { activityAuthorPersonObjectId: person.id, activityObjectId: activity.id, activityName: name };
    const asCaller = { sessionToken: request.user.getSessionToken() };
    await Parse.Cloud.run('sendNotificationForCreatedActivity', push, asCaller);
    const mentioned = (data.detailMentions || []).map((mention) => mention && mention.entityIdentifier).filter(Boolean);
    if (mentioned.length > 0) {
      await Parse.Cloud.run('sendNotificationsToMentions', { ...push, mentionedPersonsObjectIds: mentioned }, asCaller);
    }
  }
  return { activityObjectId: activity.id };
}, { requireUser: true });

module.exports = { saveActivity };
