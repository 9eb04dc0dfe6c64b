// Cloud Code functions of the app's profile area (see main.js): a person's profile, favourites and
// stats, the follow graph (PersonFollow rows the client saves itself, their counters and notifications),
// finding people to follow, and blocking. Written from what DataManager sends and reads.
//
// Classes: PersonFollow {fromPerson, toPerson, status} (0 pending, 1 accepted, 2 rejected; saved by the
// client: made by the follower, accepted / rejected by the followed person); Person keeps the counters
// followersCount / followingCount (accepted follows); PersonBlock {fromPerson, toPerson} (master only);
// FacebookFriend {facebookId, friendFacebookId}: the friend lists Facebook's Graph would give
// (/me/friends), which this machine cannot ask, kept by whoever feeds the backend (both directions).

const { createNotification, requireParam, offsetOf, escapeRegex, followOf, followStatus, callerPerson, session } =
  require('./social.js');
const { magicButtonOf } = require('./magic.js');

const Person = Parse.Object.extend('Person');
const Activity = Parse.Object.extend('Activity');

const MASTER = { useMasterKey: true };
const PAGE_SIZE = 20;
const STATUS_PENDING = 0;
const STATUS_ACCEPTED = 1;
const STATUS_REJECTED = 2;
// NotificationType codes of the app (notifications/NotificationType.java).
const FOLLOWS_YOU = 2;
const FOLLOW_REQUEST = 3;

async function personById(id) {
  const person = await new Parse.Query(Person).get(id, MASTER).catch(() => null);
  if (!person) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no person ${id}`);
  return person;
}

// True when either person has blocked the other.
async function blockedBetween(aId, bId) {
  const one = (from, to) => new Parse.Query('PersonBlock').equalTo('fromPerson', Person.createWithoutData(from))
    .equalTo('toPerson', Person.createWithoutData(to));
  return (await Parse.Query.or(one(aId, bId), one(bId, aId)).count(MASTER)) > 0;
}

// Ids of everyone the person blocked or was blocked by.
async function blockedIds(personId) {
  const me = Person.createWithoutData(personId);
  const rows = await Parse.Query.or(new Parse.Query('PersonBlock').equalTo('fromPerson', me),
    new Parse.Query('PersonBlock').equalTo('toPerson', me)).limit(1000).find(MASTER);
  return rows.map((row) => (row.get('fromPerson').id === personId ? row.get('toPerson').id : row.get('fromPerson').id));
}

// {parsePerson, isFollowedByCurrentUser, followStatusByCurrentUser} for each person, as the app reads it.
async function personTriples(me, persons) {
  const result = [];
  for (const person of persons) {
    const status = await followStatus(me.id, person.id);
    result.push({ parsePerson: person, isFollowedByCurrentUser: status === STATUS_ACCEPTED, followStatusByCurrentUser: status });
  }
  return result;
}

// {parseActivity, isLikedByCurrentUser} for each activity.
async function activityRows(me, activities) {
  const result = [];
  for (const activity of activities) {
    const liked = await new Parse.Query('Like').equalTo('person', me)
      .equalTo('activity', Activity.createWithoutData(activity.id)).count(MASTER);
    result.push({ parseActivity: activity, isLikedByCurrentUser: liked > 0 });
  }
  return result;
}

// Whether the caller may see the person's activities: their own, a public person's, or an accepted follow.
async function opensTo(me, person) {
  return person.id === me.id || person.get('isPublic') === true
    || await followStatus(me.id, person.id) === STATUS_ACCEPTED;
}

// getPersonProfile {personObjectId, locale, ...} → the person, how the caller and the person follow each
// other, the person's latest activities (none when the profile is private to the caller) and the magic
// button a curator put on the profile. A person who blocked the caller (or was blocked) is not shown: a
// script error, whose message the app shows.
Parse.Cloud.define('getPersonProfile', async (request) => {
  const me = callerPerson(request);
  const person = await personById(requireParam(request.params, 'personObjectId'));
  if (person.id !== me.id && await blockedBetween(me.id, person.id)) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'This profile is not available');
  }
  const status = await followStatus(me.id, person.id);
  let activities = [];
  if (await opensTo(me, person)) {
    activities = await new Parse.Query(Activity).equalTo('authorPerson', Person.createWithoutData(person.id))
      .descending('createdAt').limit(PAGE_SIZE).find(session(request));
  }
  return {
    parsePerson: person,
    isFollowedByCurrentUser: status === STATUS_ACCEPTED,
    followStatusByCurrentUser: status,
    isFollowingCurrentUser: await followStatus(person.id, me.id) === STATUS_ACCEPTED,
    activities: await activityRows(me, activities),
    magicButton: await magicButtonOf('Person', person.id, me),
  };
}, { requireUser: true });

// getPersonFavoriteActivities {personObjectId, offset} → {activities}: the activities the person saved,
// newest save first, those the caller may see.
Parse.Cloud.define('getPersonFavoriteActivities', async (request) => {
  const me = callerPerson(request);
  const person = await personById(requireParam(request.params, 'personObjectId'));
  if (!(await opensTo(me, person))) return { activities: [] };
  const saves = await new Parse.Query('PersonFavorite').equalTo('person', Person.createWithoutData(person.id))
    .descending('createdAt').skip(offsetOf(request.params)).limit(PAGE_SIZE).find(MASTER);
  const ids = saves.map((save) => save.get('activity') && save.get('activity').id).filter(Boolean);
  const visible = await new Parse.Query(Activity).containedIn('objectId', ids).limit(ids.length || 1)
    .find(session(request));
  const byId = new Map(visible.map((activity) => [activity.id, activity]));
  return { activities: await activityRows(me, ids.filter((id) => byId.has(id)).map((id) => byId.get(id))) };
}, { requireUser: true });

// --- PersonFollow rows ---------------------------------------------------------------------------------

// The follower makes the row; a public person is followed at once, a private one gets a request. Everyone
// may read it; the follower (to undo it) and the followed person (to accept or reject it) may write it.
Parse.Cloud.beforeSave('PersonFollow', async (request) => {
  if (request.master) return;
  const row = request.object;
  const me = callerPerson(request);
  if (request.original) {
    const target = row.get('toPerson');
    if (!target || target.id !== me.id || !row.dirtyKeys().every((key) => key === 'status')
      || ![STATUS_ACCEPTED, STATUS_REJECTED].includes(row.get('status'))) {
      throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'only the followed person answers a follow');
    }
    return;
  }
  const from = row.get('fromPerson');
  const to = row.get('toPerson');
  if (!from || from.id !== me.id || !to || to.id === me.id) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'fromPerson must be the signed-in person');
  }
  const target = await personById(to.id);
  if (await blockedBetween(me.id, to.id)) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'this person cannot be followed');
  }
  if (await followOf(me.id, to.id)) throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, 'already followed');
  row.set('status', target.get('isPublic') === true ? STATUS_ACCEPTED : STATUS_PENDING);
  const acl = new Parse.ACL(request.user);
  acl.setPublicReadAccess(true);
  if (target.get('user')) acl.setWriteAccess(target.get('user').id, true);
  row.setACL(acl);
});

// followersCount / followingCount count the accepted follows.
async function recount(row) {
  const count = (key, id) => new Parse.Query('PersonFollow').equalTo(key, Person.createWithoutData(id))
    .equalTo('status', STATUS_ACCEPTED).count(MASTER);
  const from = row.get('fromPerson');
  const to = row.get('toPerson');
  if (from) {
    const person = Person.createWithoutData(from.id);
    person.set('followingCount', await count('fromPerson', from.id));
    await person.save(null, MASTER);
  }
  if (to) {
    const person = Person.createWithoutData(to.id);
    person.set('followersCount', await count('toPerson', to.id));
    await person.save(null, MASTER);
  }
}

Parse.Cloud.afterSave('PersonFollow', (request) => recount(request.object));
Parse.Cloud.afterDelete('PersonFollow', (request) => recount(request.object));

// sendNotificationForFollowingPerson / sendNotificationForFollowRequest {personObjectId}: the followed
// person hears of the caller's follow (or request), which must exist with that status.
function defineFollowNotification(name, status, actionType) {
  Parse.Cloud.define(name, async (request) => {
    const me = callerPerson(request);
    const targetId = requireParam(request.params, 'personObjectId');
    if (await followStatus(me.id, targetId) !== status) {
      throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'no such follow of this person');
    }
    await createNotification(actionType, me, targetId, null);
    return { sent: 1 };
  }, { requireUser: true });
}
defineFollowNotification('sendNotificationForFollowingPerson', STATUS_ACCEPTED, FOLLOWS_YOU);
defineFollowNotification('sendNotificationForFollowRequest', STATUS_PENDING, FOLLOW_REQUEST);

// removeFollower {personObjectId}: the caller drops that person's follow (or request) of them.
Parse.Cloud.define('removeFollower', async (request) => {
  const me = callerPerson(request);
  const follow = await followOf(requireParam(request.params, 'personObjectId'), me.id);
  if (follow) await follow.destroy(MASTER);
  return { removed: follow ? 1 : 0 };
}, { requireUser: true });

// --- Finding people ------------------------------------------------------------------------------------

// People the caller may be shown: not the caller, nobody blocked either way, plus the given constraint.
async function peopleQuery(me, exclude = []) {
  const query = new Parse.Query(Person);
  query.notContainedIn('objectId', [me.id, ...(await blockedIds(me.id)), ...exclude]);
  return query;
}

// getSuggestedPersons {offset} → {suggestedPersons}: people the caller does not follow yet, the most
// followed first.
Parse.Cloud.define('getSuggestedPersons', async (request) => {
  const me = callerPerson(request);
  const followed = await new Parse.Query('PersonFollow').equalTo('fromPerson', me).limit(1000).find(MASTER);
  const query = await peopleQuery(me, followed.map((row) => row.get('toPerson').id));
  query.descending('followersCount').addAscending('name');
  const persons = await query.skip(offsetOf(request.params)).limit(PAGE_SIZE).find(MASTER);
  return { suggestedPersons: await personTriples(me, persons) };
}, { requireUser: true });

// getSearchedPersons {offset, searchString} → {searchedPersons}: people with a word of their name starting
// with the search (case-insensitive), by name.
Parse.Cloud.define('getSearchedPersons', async (request) => {
  const me = callerPerson(request);
  const searchString = String(request.params.searchString || '').trim();
  if (searchString.length === 0) return { searchedPersons: [] };
  const query = await peopleQuery(me);
  query.matches('name', `(^|\\s)${escapeRegex(searchString)}`, 'i').ascending('name');
  const persons = await query.skip(offsetOf(request.params)).limit(PAGE_SIZE).find(MASTER);
  return { searchedPersons: await personTriples(me, persons) };
}, { requireUser: true });

// The persons of the caller's Facebook friends who use the app (their users are linked with Facebook).
async function facebookFriendPersons(request, offset, count) {
  const me = callerPerson(request);
  const user = await new Parse.Query(Parse.User).get(request.user.id, MASTER);
  const facebook = user.get('authData') && user.get('authData').facebook;
  if (!facebook) throw new Parse.Error(Parse.Error.OTHER_CAUSE, 'the user is not linked with Facebook');
  const friends = await new Parse.Query('FacebookFriend').equalTo('facebookId', facebook.id).limit(1000).find(MASTER);
  const friendIds = friends.map((row) => row.get('friendFacebookId'));
  const linked = (u) => u.get('authData') && u.get('authData').facebook;
  const users = (await new Parse.Query(Parse.User).limit(1000).find(MASTER))
    .filter((u) => linked(u) && friendIds.includes(linked(u).id));
  const personIds = users.map((u) => u.get('person') && u.get('person').id).filter(Boolean);
  const query = await peopleQuery(me);
  query.containedIn('objectId', personIds).ascending('name');
  return { me, persons: await query.skip(offset).limit(count).find(MASTER) };
}

// getFacebookFriends {offset} → {facebookFriends}
Parse.Cloud.define('getFacebookFriends', async (request) => {
  const { me, persons } = await facebookFriendPersons(request, offsetOf(request.params), PAGE_SIZE);
  return { facebookFriends: await personTriples(me, persons) };
}, { requireUser: true });

// getCurrentPersonFacebookFriendPersons {count, offset} → the Person objects
Parse.Cloud.define('getCurrentPersonFacebookFriendPersons', async (request) => {
  const count = Math.min(100, Math.max(1, Number(request.params.count) || PAGE_SIZE));
  return (await facebookFriendPersons(request, offsetOf(request.params), count)).persons;
}, { requireUser: true });

// --- Blocking ------------------------------------------------------------------------------------------

// blockPerson {toPersonObjectId}: the two stop following each other and no longer see each other.
Parse.Cloud.define('blockPerson', async (request) => {
  const me = callerPerson(request);
  const other = await personById(requireParam(request.params, 'toPersonObjectId'));
  if (other.id === me.id) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'one cannot block oneself');
  const existing = await new Parse.Query('PersonBlock').equalTo('fromPerson', me)
    .equalTo('toPerson', Person.createWithoutData(other.id)).first(MASTER);
  if (!existing) {
    const block = new Parse.Object('PersonBlock');
    block.set('fromPerson', me);
    block.set('toPerson', Person.createWithoutData(other.id));
    block.setACL(new Parse.ACL());
    await block.save(null, MASTER);
  }
  for (const follow of [await followOf(me.id, other.id), await followOf(other.id, me.id)]) {
    if (follow) await follow.destroy(MASTER);
  }
  return { blocked: true };
}, { requireUser: true });

// unblockPerson {toPersonObjectId}
Parse.Cloud.define('unblockPerson', async (request) => {
  const me = callerPerson(request);
  const blocks = await new Parse.Query('PersonBlock').equalTo('fromPerson', me)
    .equalTo('toPerson', Person.createWithoutData(requireParam(request.params, 'toPersonObjectId'))).find(MASTER);
  await Parse.Object.destroyAll(blocks, MASTER);
  return { unblocked: blocks.length };
}, { requireUser: true });

// getBlockedPersons {offset} → {blockedPersons: [{objectId, displayName, pictureProfileUrl}]}, latest first.
Parse.Cloud.define('getBlockedPersons', async (request) => {
  const me = callerPerson(request);
  const blocks = await new Parse.Query('PersonBlock').equalTo('fromPerson', me).include('toPerson')
    .descending('createdAt').skip(offsetOf(request.params)).limit(PAGE_SIZE).find(MASTER);
  return {
    blockedPersons: blocks.filter((block) => block.get('toPerson')).map((block) => {
      const person = block.get('toPerson');
      const json = { objectId: person.id, displayName: person.get('name') || '' };
      if (person.get('picture')) json.pictureProfileUrl = person.get('picture').url();
      return json;
    }),
  };
}, { requireUser: true });

// --- A person's map ------------------------------------------------------------------------------------

// The person's activities the caller may see, with a start location.
async function mappedActivities(request, person) {
  return new Parse.Query(Activity).equalTo('authorPerson', Person.createWithoutData(person.id))
    .exists('startLocation').limit(1000).find(session(request));
}

// getPersonMapCenterDelta {personObjectId} → {personMapCenterDeltaLatitude, personMapCenterDeltaLongitude}:
// the client frames the map as these spans around the origin (the region it builds has no center), so
// they are the spans around (0, 0) that hold every start of the person's activities; none for a person
// without mapped activities (the map then opens on the user's last location).
Parse.Cloud.define('getPersonMapCenterDelta', async (request) => {
  const me = callerPerson(request);
  const person = await personById(requireParam(request.params, 'personObjectId'));
  const rows = (await opensTo(me, person)) ? await mappedActivities(request, person) : [];
  if (rows.length === 0) return {};
  const reach = (key) => Math.max(...rows.map((row) => Math.abs(row.get('startLocation')[key])));
  // Kept fractional so that the client reads them as doubles.
  const span = (value) => {
    const result = Math.min(value, 359.5) + 0.5;
    return Number.isInteger(result) ? result + 0.001 : result;
  };
  return {
    personMapCenterDeltaLatitude: span(2 * reach('latitude') * 1.1),
    personMapCenterDeltaLongitude: span(2 * reach('longitude') * 1.1),
  };
}, { requireUser: true });

// getPersonMapContent {region…, minDimensionMaxClusterSubdivisions, personObjectId} → the person's
// activities that start in the region (their tracks as polylines); the person's map draws no clusters,
// hot spots, protected zones or stores.
Parse.Cloud.define('getPersonMapContent', async (request) => {
  const me = callerPerson(request);
  const params = request.params;
  const person = await personById(requireParam(params, 'personObjectId'));
  const latitude = Number(params.regionCenterLatitude);
  const longitude = Number(params.regionCenterLongitude);
  const halfLatitude = Number(params.regionSpanLatitudeDelta) / 2;
  const halfLongitude = Number(params.regionSpanLongitudeDelta) / 2;
  if (![latitude, longitude, halfLatitude, halfLongitude].every(Number.isFinite)) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing region');
  }
  const rows = (await opensTo(me, person)) ? await mappedActivities(request, person) : [];
  const inside = rows.filter((row) => {
    const point = row.get('startLocation');
    return Math.abs(point.latitude - latitude) <= halfLatitude && Math.abs(point.longitude - longitude) <= halfLongitude;
  });
  const polylines = {};
  for (const row of inside) {
    if (row.get('polyline')) polylines[row.id] = row.get('polyline');
  }
  return {
    totalActivitiesInView: inside.length,
    activityClusters: [],
    hotSpots: [],
    activities: inside,
    polylines,
    similarActivityClusters: {},
    stores: [],
  };
}, { requireUser: true });
