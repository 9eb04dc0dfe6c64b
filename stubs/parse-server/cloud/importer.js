// Cloud Code of the app's import from an activity provider (see main.js): the provider's log-in settings
// (get<Provider>AuthConfig), the link of the provider's account to the user (linkWith<Provider>), the
// account's activities (getExternalActivities, getExternalActivity) and their import (importActivity).
// Written from what DataManager sends, what ImporterExternalActivity / ImporterLoginActivity /
// ExternalActivity read and what RecordSaveActivity publishes.
//
// The providers are outside services. Their log-in page is at the URL of the backend setting (ParseConfig)
// importerAuthURLs {<provider>: URL}; it sends the browser back to this backend's callback URL with
// ?code=<code> (or ?error=<reason>), and the code names the provider's account (a real provider's code would be
// exchanged at its token endpoint for the account and its token). The account is kept in the user's authData
// (adapters/importer-oauth.js), so ParseUser.isLinked(provider) holds. What an account holds are the
// ExternalActivity rows {activityProvider, accountId, importId, name, detail, sportKey, rawGpx (GPX text),
// totalDistance, totalDuration, movingDuration, pausedDistance, startLocationLatitude, startLocationLongitude,
// startAltitude, difficulty, privacyLevel, deviceType, mainPictureURL, pictures [{pictureURL}]}, which the
// provider supplies; an imported one is the caller's Activity with its importId and importProvider.

const { requireParam, offsetOf, escapeRegex, callerPerson } = require('./social.js');
const { saveActivity } = require('./save.js');

const MASTER = { useMasterKey: true };
const PAGE_SIZE = 10;
const PROVIDERS = { strava: 'Strava', polar: 'Polar', garmin: 'Garmin', suunto: 'Suunto', runtastic: 'Runtastic' };
// What the list gives of each row (the track comes only with the single activity).
const LIST_KEYS = ['name', 'detail', 'sportKey', 'totalDistance', 'totalDuration', 'movingDuration', 'pausedDistance',
  'startLocationLatitude', 'startLocationLongitude', 'startAltitude', 'difficulty', 'privacyLevel', 'deviceType',
  'mainPictureURL', 'pictures'];

function provider(params) {
  const name = requireParam(params, 'activityProvider');
  if (!PROVIDERS[name]) throw new Parse.Error(Parse.Error.INVALID_QUERY, `unknown provider ${name}`);
  return name;
}

// The caller's account at the provider, from the link kept in the user's authData.
async function accountOf(request, name) {
  const user = await new Parse.Query(Parse.User).get(request.user.id, MASTER);
  const link = (user.get('authData') || {})[name];
  // The app reads this code as "invalid provider session" and checks the link again.
  if (!link || !link.id) throw new Parse.Error(Parse.Error.INVALID_LINKED_SESSION, `no ${PROVIDERS[name]} account is linked`);
  return link.id;
}

// The import ids of these rows that the caller has already imported.
async function importedIds(request, name, rows) {
  const activities = await new Parse.Query('Activity').equalTo('importProvider', name)
    .containedIn('importId', rows.map((row) => row.get('importId')))
    .equalTo('authorPerson', callerPerson(request)).limit(rows.length).find(MASTER);
  return new Set(activities.map((activity) => activity.get('importId')));
}

// One row as ExternalActivity's Gson reads it.
function externalActivity(row, keys, imported) {
  const answer = { importId: row.get('importId'), activityProvider: row.get('activityProvider'), isImported: imported };
  for (const key of keys) {
    if (row.get(key) !== undefined) answer[key] = row.get(key);
  }
  return answer;
}

async function accountRow(request, params) {
  const name = provider(params);
  const importId = requireParam(params, 'importId');
  const row = await new Parse.Query('ExternalActivity').equalTo('activityProvider', name)
    .equalTo('accountId', await accountOf(request, name)).equalTo('importId', importId).first(MASTER);
  if (!row) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `no activity ${importId} at ${PROVIDERS[name]}`);
  return row;
}

for (const [name, title] of Object.entries(PROVIDERS)) {
  // get<Provider>AuthConfig {deviceType, appVersion} → {authURL, successRegex, failureRegex, externalBrowser}
  Parse.Cloud.define(`get${title}AuthConfig`, async () => {
    const authURL = ((await Parse.Config.get(MASTER)).get('importerAuthURLs') || {})[name];
    if (!authURL) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `${title} is not offered`);
    const callback = `${Parse.serverURL.replace(/\/$/, '')}/importer/${name}`;
    const query = `redirect_uri=${encodeURIComponent(callback)}&response_type=code`;
    return {
      authURL: `${authURL}${authURL.includes('?') ? '&' : '?'}${query}`,
      successRegex: `${escapeRegex(callback)}\\?(?:.*&)?code=([^&]+).*`,
      failureRegex: `${escapeRegex(callback)}\\?(?:.*&)?error=([^&]+).*`,
      externalBrowser: false,
    };
  }, { requireUser: true });

  // linkWith<Provider> {code} → the provider's account linked to the caller (an account already linked to
  // another user is refused by parse-server with ACCOUNT_ALREADY_LINKED).
  Parse.Cloud.define(`linkWith${title}`, async (request) => {
    const code = requireParam(request.params, 'code');
    const user = await new Parse.Query(Parse.User).get(request.user.id, MASTER);
    await user._linkWith(name, { authData: { id: code, access_token: code } }, MASTER);
    return true;
  }, { requireUser: true });
}

// getExternalActivities {activityProvider, offset} → {externalActivities}: a page of the account's
// activities, newest first, the imported ones marked.
Parse.Cloud.define('getExternalActivities', async (request) => {
  const name = provider(request.params);
  const rows = await new Parse.Query('ExternalActivity').equalTo('activityProvider', name)
    .equalTo('accountId', await accountOf(request, name)).descending('createdAt')
    .skip(offsetOf(request.params)).limit(PAGE_SIZE).find(MASTER);
  const imported = await importedIds(request, name, rows);
  return { externalActivities: rows.map((row) => externalActivity(row, LIST_KEYS, imported.has(row.get('importId')))) };
}, { requireUser: true });

// getExternalActivity {activityProvider, importId} → {externalActivity}, with its track (rawGpx).
Parse.Cloud.define('getExternalActivity', async (request) => {
  const row = await accountRow(request, request.params);
  const imported = await importedIds(request, row.get('activityProvider'), [row]);
  return { externalActivity: externalActivity(row, [...LIST_KEYS, 'rawGpx'], imported.size > 0) };
}, { requireUser: true });

// importActivity {activityProvider, importId, name, detail, moreInformationOptions, applyToNonJoinedChallenge,
// detailMentions, removedTrashItems, privacyLevel, sportKey, difficulty, mainPictureURL, pictureURLs} →
// {parseActivity}: the caller's Activity of the provider's track and numbers with the caller's edits. The
// client itself then tells the followers and the mentioned persons.
Parse.Cloud.define('importActivity', async (request) => {
  const params = request.params;
  const row = await accountRow(request, params);
  if ((await importedIds(request, row.get('activityProvider'), [row])).size > 0) {
    throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, 'this activity is already imported');
  }
  const data = { activityProvider: row.get('activityProvider'), importId: row.get('importId'),
    deviceType: row.get('deviceType') || row.get('activityProvider') };
  for (const key of ['totalDistance', 'totalDuration', 'movingDuration', 'pausedDistance', 'startAltitude',
    'startLocationLatitude', 'startLocationLongitude']) {
    data[key] = row.get(key);
  }
  for (const key of ['name', 'detail', 'moreInformationOptions', 'applyToNonJoinedChallenge', 'detailMentions',
    'removedTrashItems', 'privacyLevel', 'sportKey', 'difficulty', 'mainPictureURL']) {
    data[key] = params[key];
  }
  const gpx = new Parse.File(`${row.get('importId')}.gpx`,
    { base64: Buffer.from(row.get('rawGpx') || '', 'utf8').toString('base64') }, 'application/gpx+xml');
  await gpx.save(MASTER);
  const { activity } = await saveActivity(request, data, { gpxV2File: gpx });
  return { parseActivity: await new Parse.Query('Activity').include('authorPerson').get(activity.id, MASTER) };
}, { requireUser: true });
