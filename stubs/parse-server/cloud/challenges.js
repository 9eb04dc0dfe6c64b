// Cloud Code functions of the app's challenge area (see main.js): the challenge lists, one challenge, joining
// (also with a provider's auth token), achieving a task by its code, the leaderboard and the people a user
// referred. Written from what DataManager sends and reads (getChallenges, getChallenge, joinChallenge,
// joinChallengeWithAuthToken, achieveChallengeTask, getChallengeWinnersAndFinishers, getReferreds).
//
// Classes (as home.js reads them; curators make Challenge and Task rows):
//  Challenge {name, endsAt, homeFeedKey?, joinAuthConfig?, ...}; Task {challenge, taskType, achievementCode?,
//      ...}; PersonChallenge {person, challenge, subscribedAt, completedAt?, activity?, authToken?,
//      referredBy? (the Person whose invitation brought this one), isWinner?, winnerPrize?, bestTimeInSeconds?,
//      accumulatedQuantity?, accumulatedActivitiesCount?}; PersonTask {person, task, personChallenge,
//      completedAt?, completionLocation?}: the app saves completedAt and completionLocation itself when a
//      region task's geofence is entered, so its user may write it.

const { requireParam, offsetOf, followStatus, copyFields, FOLLOW_STATUS_ACCEPTED, callerPerson } =
  require('./social.js');
const { byOrder, current, countOf, challengeSupported, challengeJSON, tasksOf } = require('./home.js');

const Challenge = Parse.Object.extend('Challenge');

const MASTER = { useMasterKey: true };
const FINISHED_PAGE_SIZE = 10;
const LEADERBOARD_PAGE_SIZE = 20;
const LEADERBOARD_TIME_TRIAL = 3;
const LEADERBOARD_BY_QUANTITY = [4, 5, 6, 7];

async function challengeNamed(id) {
  const challenge = await new Parse.Query(Challenge).include('authorPerson').get(id, MASTER).catch(() => null);
  if (!challenge) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no challenge ${id}`);
  return challenge;
}

function myRow(me, challenge) {
  return new Parse.Query('PersonChallenge').equalTo('person', me).equalTo('challenge', challenge).first(MASTER);
}

// A challenge as the client reads it.
async function answer(challenge, me, tasks) {
  return challengeJSON(challenge, tasks || await tasksOf(challenge), me);
}

// --- Lists and one challenge ----------------------------------------------------------------------------

// getChallenges {offset, challengeOptions, homeFeedKey?} → {currentMine, currentNotMine, finished}: at offset 0
// the current challenges the caller joined and has not completed, and the current ones (of the feed, when a
// key is given) not joined; at every offset a page of the joined ones completed or ended, latest end first.
Parse.Cloud.define('getChallenges', async (request) => {
  const params = request.params;
  const me = callerPerson(request);
  const offset = offsetOf(params);
  const options = Number(params.challengeOptions) || 0;
  const now = new Date();
  const joined = await new Parse.Query('PersonChallenge').equalTo('person', me).limit(1000).find(MASTER);
  const joinedById = new Map(joined.map((row) => [row.get('challenge').id, row]));
  const mine = await new Parse.Query(Challenge).containedIn('objectId', [...joinedById.keys()])
    .include('authorPerson').limit(1000).find(MASTER);
  const finishedRows = mine.filter((c) => joinedById.get(c.id).get('completedAt') || !(c.get('endsAt') > now))
    .sort((a, b) => (b.get('endsAt') || 0) - (a.get('endsAt') || 0));
  const result = { currentMine: [], currentNotMine: [], finished: [] };
  const add = async (list, challenge) => {
    const tasks = await tasksOf(challenge);
    if (challengeSupported(challenge, tasks, options)) list.push(await answer(challenge, me, tasks));
  };
  if (offset === 0) {
    for (const challenge of byOrder(mine.filter((c) => !finishedRows.includes(c) && current(c, now)))) {
      await add(result.currentMine, challenge);
    }
    const query = new Parse.Query(Challenge).include('authorPerson').limit(1000);
    if (params.homeFeedKey) query.equalTo('homeFeedKey', params.homeFeedKey);
    const open = (await query.find(MASTER)).filter((c) => c.get('endsAt') && current(c, now) && !joinedById.has(c.id));
    for (const challenge of byOrder(open)) await add(result.currentNotMine, challenge);
  }
  for (const challenge of finishedRows.slice(offset, offset + FINISHED_PAGE_SIZE)) await add(result.finished, challenge);
  return result;
}, { requireUser: true });

// getChallenge {challengeObjectId, challengeOptions, deepLinkURLQueryParams?} → {challenge}
Parse.Cloud.define('getChallenge', async (request) => {
  const me = callerPerson(request);
  const challenge = await challengeNamed(requireParam(request.params, 'challengeObjectId'));
  return { challenge: await answer(challenge, me) };
}, { requireUser: true });

// --- Joining ----------------------------------------------------------------------------------------------

// The caller's PersonChallenge and a PersonTask per task (which its user may complete), made once.
async function join(request, challenge, extra) {
  const me = callerPerson(request);
  if (!(challenge.get('endsAt') > new Date())) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'the challenge has ended');
  }
  if (challenge.get('isAvailableInYourCountry') === false) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'the challenge is not available in your country');
  }
  let row = await myRow(me, challenge);
  if (!row) {
    row = new Parse.Object('PersonChallenge');
    row.set('person', me);
    row.set('challenge', challenge);
    row.set('subscribedAt', new Date());
    const activityId = request.params.activityObjectId;
    if (activityId) {
      const activity = await new Parse.Query('Activity').get(activityId, { sessionToken: request.user.getSessionToken() })
        .catch(() => null);
      if (!activity) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no activity ${activityId}`);
      row.set('activity', activity);
    }
    for (const [key, value] of Object.entries(extra)) row.set(key, value);
    const acl = new Parse.ACL(request.user);
    acl.setPublicReadAccess(true);
    row.setACL(acl);
    await row.save(null, MASTER);
    for (const task of await tasksOf(challenge)) {
      const personTask = new Parse.Object('PersonTask');
      personTask.set('person', me);
      personTask.set('task', task);
      personTask.set('personChallenge', row);
      personTask.setACL(acl);
      await personTask.save(null, MASTER);
    }
  }
  return { newCurrentMine: await answer(challenge, me) };
}

// joinChallenge {challengeObjectId, activityObjectId?, challengeOptions} → {newCurrentMine}
Parse.Cloud.define('joinChallenge', async (request) => {
  const challenge = await challengeNamed(requireParam(request.params, 'challengeObjectId'));
  if (challenge.get('joinAuthConfig')) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'this challenge is joined with a provider log-in');
  }
  return join(request, challenge, {});
}, { requireUser: true });

// joinChallengeWithAuthToken {challengeObjectId, authToken, activityObjectId?, challengeOptions} → {newCurrentMine}:
// the token the provider's log-in page gave is kept with the caller's entry.
Parse.Cloud.define('joinChallengeWithAuthToken', async (request) => {
  const challenge = await challengeNamed(requireParam(request.params, 'challengeObjectId'));
  const authToken = requireParam(request.params, 'authToken');
  return join(request, challenge, { authToken });
}, { requireUser: true });

// --- Completing tasks -------------------------------------------------------------------------------------

// A person's challenge is completed once every task of it is.
async function completeChallengeIfDone(personChallenge) {
  const row = await new Parse.Query('PersonChallenge').include('challenge').get(personChallenge.id, MASTER);
  if (row.get('completedAt')) return;
  const tasks = await tasksOf(row.get('challenge'));
  const mine = await new Parse.Query('PersonTask').equalTo('personChallenge', row).limit(1000).find(MASTER);
  const done = new Set(mine.filter((t) => t.get('completedAt')).map((t) => t.get('task').id));
  if (tasks.length > 0 && tasks.every((task) => done.has(task.id))) {
    row.set('completedAt', new Date());
    await row.save(null, MASTER);
  }
}

Parse.Cloud.afterSave('PersonTask', async (request) => {
  const row = request.object;
  if (row.get('completedAt') && !(request.original && request.original.get('completedAt'))) {
    await completeChallengeIfDone(row.get('personChallenge'));
  }
});

// achieveChallengeTask {code, challengeOptions} → {challenge}: the task with this code is completed for the
// caller, who must have joined its challenge.
Parse.Cloud.define('achieveChallengeTask', async (request) => {
  const me = callerPerson(request);
  const code = requireParam(request.params, 'code');
  const task = await new Parse.Query('Task').equalTo('achievementCode', code).first(MASTER);
  if (!task) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no task for code ${code}`);
  const challenge = await challengeNamed(task.get('challenge').id);
  const joined = await myRow(me, challenge);
  if (!joined) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'the challenge of this task is not joined');
  if (!(challenge.get('endsAt') > new Date())) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'the challenge has ended');
  }
  const personTask = await new Parse.Query('PersonTask').equalTo('personChallenge', joined).equalTo('task', task)
    .first(MASTER);
  if (!personTask.get('completedAt')) {
    personTask.set('completedAt', new Date());
    await personTask.save(null, MASTER);
  }
  return { challenge: await answer(challenge, me) };
}, { requireUser: true });

// --- People of a challenge ----------------------------------------------------------------------------------

// A person as the lists read it: the Person row and how the caller follows it.
async function personRow(me, person, extra) {
  const status = await followStatus(me.id, person.id);
  return Object.assign({ parsePerson: person, isFollowedByCurrentUser: status === FOLLOW_STATUS_ACCEPTED,
    followStatusByCurrentUser: status }, extra);
}

function dateString(date) {
  return date.toISOString();
}

// getChallengeWinnersAndFinishers {offset, challengeObjectId} → {winners, finishers}: the winners the curators
// named, then those who completed the challenge, best first by the challenge's leaderboard (shortest time of a
// time trial, largest accumulated quantity, else earliest completion), a page from offset.
Parse.Cloud.define('getChallengeWinnersAndFinishers', async (request) => {
  const me = callerPerson(request);
  const challenge = await challengeNamed(requireParam(request.params, 'challengeObjectId'));
  const offset = offsetOf(request.params);
  const rows = (await new Parse.Query('PersonChallenge').equalTo('challenge', challenge).include('person')
    .limit(10000).find(MASTER)).filter((row) => row.get('isWinner') === true || row.get('completedAt'));
  const type = challenge.get('leaderboardType');
  const number = (row, key, fallback) => (typeof row.get(key) === 'number' ? row.get(key) : fallback);
  const rank = (a, b) => {
    if (type === LEADERBOARD_TIME_TRIAL) return number(a, 'bestTimeInSeconds', Infinity) - number(b, 'bestTimeInSeconds', Infinity);
    if (LEADERBOARD_BY_QUANTITY.includes(type)) return number(b, 'accumulatedQuantity', 0) - number(a, 'accumulatedQuantity', 0);
    return (a.get('completedAt') || Infinity) - (b.get('completedAt') || Infinity);
  };
  const winners = rows.filter((row) => row.get('isWinner') === true).sort(rank);
  const finishers = rows.filter((row) => row.get('isWinner') !== true).sort(rank);
  const result = { winners: [], finishers: [] };
  for (const row of winners.concat(finishers).slice(offset, offset + LEADERBOARD_PAGE_SIZE)) {
    const extra = copyFields(row, ['bestTimeInSeconds', 'accumulatedQuantity', 'accumulatedActivitiesCount', 'winnerPrize'],
      { isWinner: row.get('isWinner') === true });
    if (row.get('completedAt')) extra.completedAt = dateString(row.get('completedAt'));
    (extra.isWinner ? result.winners : result.finishers).push(await personRow(me, row.get('person'), extra));
  }
  return result;
}, { requireUser: true });

// getReferreds {challengeObjectId} → {referreds}: the people the caller's invitation brought into the challenge,
// first joined first, with when they completed it.
Parse.Cloud.define('getReferreds', async (request) => {
  const me = callerPerson(request);
  const challenge = await challengeNamed(requireParam(request.params, 'challengeObjectId'));
  const rows = (await new Parse.Query('PersonChallenge').equalTo('challenge', challenge).include('person')
    .ascending('createdAt').limit(10000).find(MASTER))
    .filter((row) => row.get('referredBy') && row.get('referredBy').id === me.id);
  const referreds = [];
  for (const row of rows) {
    const extra = row.get('completedAt') ? { completedAt: dateString(row.get('completedAt')) } : {};
    referreds.push(await personRow(me, row.get('person'), extra));
  }
  return { referreds };
}, { requireUser: true });
