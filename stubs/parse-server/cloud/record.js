// Cloud Code functions of the recorder (see main.js), written from what DataManager sends and reads.
//
// Classes read here: Activity {sportKey, startLocation (GeoPoint), privacyLevel (1 public), polyline
// (the encoded track, as the map contents answer it)}.

const Activity = Parse.Object.extend('Activity');

const MASTER = { useMasterKey: true };
const PUBLIC = 1;
const DEFAULT_LIMIT = 30;

// getRouteSuggestions {currentLatitude, currentLongitude, polyline?, sportKey, limit}: the public
// routes of the sport that start nearest the user, each with its encoded track in `polylines`.
Parse.Cloud.define('getRouteSuggestions', async (request) => {
  const { currentLatitude, currentLongitude, sportKey } = request.params;
  const limit = request.params.limit || DEFAULT_LIMIT;
  const query = new Parse.Query(Activity);
  query.equalTo('sportKey', sportKey);
  query.near('startLocation', new Parse.GeoPoint(currentLatitude, currentLongitude));
  query.limit(limit * 4);
  // Optional columns are filtered here rather than in the query (see home.js).
  const rows = (await query.find(MASTER))
    .filter((row) => row.get('privacyLevel') === PUBLIC && typeof row.get('polyline') === 'string')
    .slice(0, limit);
  const polylines = {};
  for (const row of rows) polylines[row.id] = row.get('polyline');
  return { activities: rows, polylines };
});
