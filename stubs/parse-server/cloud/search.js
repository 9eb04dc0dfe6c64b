// Cloud Code functions of the app's search and explore area (see main.js): free-text search of routes,
// places and people, the routes of a region for its map and list, and the guided search. Written from
// what DataManager sends and reads (getSearcherTopResults, getSearcherActivities, getSearcherContentViews,
// getSearcherPersons, getContentViewMapContent, getContentViewListContent,
// getGuidedSearcherActivitiesListContent).
//
// Classes read here (rows are made by whoever curates them; tests make them with the master key):
//  ContentView {name, contextName?, regionCenterLatitude, regionCenterLongitude, regionSpanLatitudeDelta,
//      regionSpanLongitudeDelta, smallCellPictureURLString?, mainPictureURLString?, sportsKeys?}: a place
//  HotSpot {name, polygonVertexes?, sportKeys?, regionCentroidLatitude, regionCentroidLongitude,
//      regionCenterLatitude, regionCenterLongitude, regionSpanLatitudeDelta, regionSpanLongitudeDelta}
//  ProtectedZone {person?, name, polygons?, accessPoints?, regionCentroidLatitude, regionCentroidLongitude}
//  Store {location (GeoPoint), name, ...}
//  Activity {name, sportKey, startLocation, totalDuration, difficulty, totalLikes, isPublic,
//      authorPerson, polyline? (the encoded track)}: only what the caller's session may read.

const { offsetOf, escapeRegex, locationOf, copyFields, session } = require('./social.js');

const Person = Parse.Object.extend('Person');

const MASTER = { useMasterKey: true };
const PAGE_SIZE = 20;
const MAP_ACTIVITIES_LIMIT = 100;
// More routes than this in one cell of the map's grid make a cluster.
const ROUTES_PER_CELL = 5;
// How far "near me" reaches when the guided search is given no region span.
const NEAR_RADIUS_KM = 30;
// MapListOrderBy values of the app.
const ORDER_RECENT = 1;
const ORDER_NEAR = 2;

function searchStringOf(params) {
  const text = String(params.searchString || '').trim();
  if (text.length === 0) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing parameter searchString');
  return text;
}

// Search rank of a name: 0 when it starts with the text, 1 when a word does, 2 otherwise.
function rankOf(name, text) {
  const lower = String(name || '').toLowerCase();
  const term = text.toLowerCase();
  if (lower.startsWith(term)) return 0;
  return new RegExp(`\\s${escapeRegex(term)}`).test(lower) ? 1 : 2;
}

function distanceKm(location, latitude, longitude) {
  return location ? location.kilometersTo(new Parse.GeoPoint(latitude, longitude)) : 0;
}

// Best matches first, then the nearest to the caller, then by name.
function byRank(rows, text, location, nameOf, pointOf) {
  const keyed = rows.map((row) => {
    const point = pointOf(row);
    return { row, rank: rankOf(nameOf(row), text), distance: point ? distanceKm(location, point.latitude, point.longitude) : 0 };
  });
  keyed.sort((a, b) => a.rank - b.rank || a.distance - b.distance
    || String(nameOf(a.row)).localeCompare(String(nameOf(b.row))));
  return keyed.map((entry) => entry.row);
}

// --- Free-text search ----------------------------------------------------------------------------------

// The public routes (and the caller's own) whose name holds the text, best first; up to limit of them.
async function matchingActivities(request, text, location, limit) {
  const me = request.user.get('person');
  const query = Parse.Query.or(
    new Parse.Query('Activity').notEqualTo('isPublic', false),
    new Parse.Query('Activity').equalTo('authorPerson', Person.createWithoutData(me.id)));
  query.matches('name', escapeRegex(text), 'i');
  query.include('authorPerson');
  query.limit(1000);
  const rows = await query.find(session(request));
  return byRank(rows, text, location, (row) => row.get('name'), (row) => row.get('startLocation')).slice(0, limit);
}

async function matchingPersons(request, text, location, limit) {
  const query = new Parse.Query(Person);
  query.matches('name', escapeRegex(text), 'i');
  query.notEqualTo('objectId', request.user.get('person').id);
  query.limit(1000);
  const rows = await query.find(session(request));
  return byRank(rows, text, location, (row) => row.get('name'), () => null).slice(0, limit);
}

function contentViewJSON(row) {
  return copyFields(row, ['name', 'contextName', 'regionCenterLatitude', 'regionCenterLongitude',
    'regionSpanLatitudeDelta', 'regionSpanLongitudeDelta', 'smallCellPictureURLString', 'mainPictureURLString',
    'sportsKeys'], { contentViewObjectId: row.id, sportsKeys: [] });
}

async function matchingContentViews(text, location, limit) {
  const pattern = escapeRegex(text);
  const query = Parse.Query.or(new Parse.Query('ContentView').matches('name', pattern, 'i'),
    new Parse.Query('ContentView').matches('contextName', pattern, 'i'));
  query.limit(1000);
  const rows = await query.find(MASTER);
  const center = (row) => ({ latitude: row.get('regionCenterLatitude'), longitude: row.get('regionCenterLongitude') });
  return byRank(rows, text, location, (row) => row.get('name'), center).slice(0, limit);
}

// getSearcherTopResults {searchString, currentLatitude, currentLongitude, offset} → {searcherTopResults:
// [{type, content}]}: places, people and routes together, best matches first (places before people
// before routes when they match as well), a page of them.
Parse.Cloud.define('getSearcherTopResults', async (request) => {
  const text = searchStringOf(request.params);
  const location = locationOf(request.params);
  const offset = offsetOf(request.params);
  const wanted = offset + PAGE_SIZE;
  const results = [];
  for (const row of await matchingContentViews(text, location, wanted)) {
    results.push({ rank: rankOf(row.get('name'), text), order: 0, type: 'ContentView', content: contentViewJSON(row) });
  }
  for (const row of await matchingPersons(request, text, location, wanted)) {
    results.push({ rank: rankOf(row.get('name'), text), order: 1, type: 'Person', content: row });
  }
  for (const row of await matchingActivities(request, text, location, wanted)) {
    results.push({ rank: rankOf(row.get('name'), text), order: 2, type: 'Activity', content: row });
  }
  // A stable sort keeps each kind's own order among equal ranks.
  results.sort((a, b) => a.rank - b.rank || a.order - b.order);
  return {
    searcherTopResults: results.slice(offset, offset + PAGE_SIZE).map(({ type, content }) => ({ type, content })),
  };
}, { requireUser: true });

// getSearcherActivities {searchString, currentLatitude, currentLongitude, offset} → {searcherActivities}
Parse.Cloud.define('getSearcherActivities', async (request) => {
  const text = searchStringOf(request.params);
  const offset = offsetOf(request.params);
  const rows = await matchingActivities(request, text, locationOf(request.params), offset + PAGE_SIZE);
  return { searcherActivities: rows.slice(offset) };
}, { requireUser: true });

// getSearcherContentViews {searchString, currentLatitude, currentLongitude, offset} → {searcherContentViews}
Parse.Cloud.define('getSearcherContentViews', async (request) => {
  const text = searchStringOf(request.params);
  const offset = offsetOf(request.params);
  const rows = await matchingContentViews(text, locationOf(request.params), offset + PAGE_SIZE);
  return { searcherContentViews: rows.slice(offset).map(contentViewJSON) };
}, { requireUser: true });

// getSearcherPersons {searchString, currentLatitude, currentLongitude, offset} → {searcherPersons}
Parse.Cloud.define('getSearcherPersons', async (request) => {
  const text = searchStringOf(request.params);
  const offset = offsetOf(request.params);
  const rows = await matchingPersons(request, text, locationOf(request.params), offset + PAGE_SIZE);
  return { searcherPersons: rows.slice(offset) };
}, { requireUser: true });

// --- Routes of a region --------------------------------------------------------------------------------

// The region the client sent (center and full spans in degrees), as a south-west / north-east box.
function regionOf(params) {
  const latitude = Number(params.regionCenterLatitude);
  const longitude = Number(params.regionCenterLongitude);
  if (!Number.isFinite(latitude) || !Number.isFinite(longitude)) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing region');
  }
  const spanLatitude = Number(params.regionSpanLatitudeDelta);
  const spanLongitude = Number(params.regionSpanLongitudeDelta);
  if (!(spanLatitude > 0) || !(spanLongitude > 0)) return { center: new Parse.GeoPoint(latitude, longitude) };
  const clamp = (value, limit) => Math.max(-limit, Math.min(limit, value));
  return {
    center: new Parse.GeoPoint(latitude, longitude),
    southWest: new Parse.GeoPoint(clamp(latitude - spanLatitude / 2, 90), clamp(longitude - spanLongitude / 2, 180)),
    northEast: new Parse.GeoPoint(clamp(latitude + spanLatitude / 2, 90), clamp(longitude + spanLongitude / 2, 180)),
  };
}

function inRegion(region, latitude, longitude) {
  if (!Number.isFinite(latitude) || !Number.isFinite(longitude)) return false;
  if (!region.southWest) return distanceKm(region.center, latitude, longitude) <= NEAR_RADIUS_KM;
  return latitude >= region.southWest.latitude && latitude <= region.northEast.latitude
    && longitude >= region.southWest.longitude && longitude <= region.northEast.longitude;
}

// The routes the caller may see in the region, of the given sports (all for none), sorted by the
// client's order: recent, near the caller, or popular (most liked).
async function regionActivities(request, region, params, extra) {
  const me = request.user.get('person');
  const query = Parse.Query.or(
    new Parse.Query('Activity').notEqualTo('isPublic', false),
    new Parse.Query('Activity').equalTo('authorPerson', Person.createWithoutData(me.id)));
  if (region.southWest) {
    query.withinGeoBox('startLocation', region.southWest, region.northEast);
  } else {
    query.withinKilometers('startLocation', region.center, NEAR_RADIUS_KM, false);
  }
  const sports = Array.isArray(params.sportsKeys) ? params.sportsKeys : [];
  if (sports.length > 0) query.containedIn('sportKey', sports);
  query.include('authorPerson');
  query.limit(1000);
  let rows = await query.find(session(request));
  if (extra) rows = rows.filter(extra);
  const orderBy = Number(params.orderBy);
  const location = locationOf(params) || region.center;
  const point = (row) => row.get('startLocation');
  if (orderBy === ORDER_RECENT) {
    rows.sort((a, b) => b.createdAt - a.createdAt);
  } else if (orderBy === ORDER_NEAR) {
    rows.sort((a, b) => location.kilometersTo(point(a)) - location.kilometersTo(point(b)));
  } else {
    rows.sort((a, b) => (b.get('totalLikes') || 0) - (a.get('totalLikes') || 0) || b.createdAt - a.createdAt);
  }
  return rows;
}

async function hotSpots(region, sports) {
  const rows = await new Parse.Query('HotSpot').limit(1000).find(MASTER);
  return rows.filter((row) => inRegion(region, row.get('regionCentroidLatitude'), row.get('regionCentroidLongitude'))
    && (sports.length === 0 || !Array.isArray(row.get('sportKeys')) || row.get('sportKeys').some((key) => sports.includes(key))))
    .map((row) => copyFields(row, ['name', 'polygonVertexes', 'sportKeys', 'regionCentroidLatitude',
      'regionCentroidLongitude', 'regionCenterLatitude', 'regionCenterLongitude', 'regionSpanLatitudeDelta',
      'regionSpanLongitudeDelta'], { hotSpotObjectId: row.id }));
}

async function protectedZones(region) {
  const rows = await new Parse.Query('ProtectedZone').limit(1000).find(MASTER);
  return rows.filter((row) => inRegion(region, row.get('regionCentroidLatitude'), row.get('regionCentroidLongitude')))
    .map((row) => {
      const json = copyFields(row, ['name', 'polygons', 'accessPoints', 'regionCentroidLatitude',
        'regionCentroidLongitude'], { protectedZoneObjectId: row.id });
      if (row.get('person')) json.personObjectId = row.get('person').id;
      return json;
    });
}

async function stores(region) {
  const query = new Parse.Query('Store');
  if (region.southWest) {
    query.withinGeoBox('location', region.southWest, region.northEast);
  } else {
    query.withinKilometers('location', region.center, NEAR_RADIUS_KM, false);
  }
  return query.limit(1000).find(MASTER);
}

// getContentViewMapContent {region…, minDimensionMaxClusterSubdivisions, sportsKeys, currentLatitude,
// currentLongitude, includePolylines, hideActivityClusters, includeHotSpots} → what the explore map draws:
// the count of routes in the region; activity clusters: the region in a grid of at most
// `minDimensionMaxClusterSubdivisions` cells along its shorter side, a cell of more than
// ROUTES_PER_CELL routes being one cluster (whose routes are left out of `activities` when
// hideActivityClusters); the routes with their tracks; hot spots, protected zones and stores.
Parse.Cloud.define('getContentViewMapContent', async (request) => {
  const params = request.params;
  const region = regionOf(params);
  const sports = Array.isArray(params.sportsKeys) ? params.sportsKeys : [];
  const rows = await regionActivities(request, region, params);
  const activityClusters = [];
  const clustered = new Set();
  if (region.southWest) {
    const subdivisions = Math.max(1, Number(params.minDimensionMaxClusterSubdivisions) || 3);
    const spanLatitude = region.northEast.latitude - region.southWest.latitude;
    const spanLongitude = region.northEast.longitude - region.southWest.longitude;
    const cell = Math.min(spanLatitude, spanLongitude) / subdivisions;
    const cells = new Map();
    for (const row of rows) {
      const point = row.get('startLocation');
      const key = `${Math.floor((point.latitude - region.southWest.latitude) / cell)}:`
        + `${Math.floor((point.longitude - region.southWest.longitude) / cell)}`;
      if (!cells.has(key)) cells.set(key, []);
      cells.get(key).push(row);
    }
    for (const [key, members] of cells) {
      if (members.length <= ROUTES_PER_CELL) continue;
      const [row, column] = key.split(':').map(Number);
      const points = members.map((member) => member.get('startLocation'));
      const south = region.southWest.latitude + row * cell;
      const west = region.southWest.longitude + column * cell;
      activityClusters.push({
        activityClusterObjectId: `${south.toFixed(6)}:${west.toFixed(6)}:${cell.toFixed(6)}`,
        regionCenterLatitude: south + cell / 2,
        regionCenterLongitude: west + cell / 2,
        regionSpanLatitudeDelta: cell,
        regionSpanLongitudeDelta: cell,
        regionCentroidLatitude: points.reduce((sum, p) => sum + p.latitude, 0) / points.length,
        regionCentroidLongitude: points.reduce((sum, p) => sum + p.longitude, 0) / points.length,
        count: members.length,
        size: members.length < 10 ? 1 : members.length < 100 ? 2 : 3,
      });
      if (params.hideActivityClusters === true) members.forEach((member) => clustered.add(member.id));
    }
  }
  const shown = rows.filter((row) => !clustered.has(row.id)).slice(0, MAP_ACTIVITIES_LIMIT);
  const polylines = {};
  if (params.includePolylines === true) {
    for (const row of shown) {
      if (row.get('polyline')) polylines[row.id] = row.get('polyline');
    }
  }
  const result = {
    totalActivitiesInView: rows.length,
    activityClusters,
    hotSpots: params.includeHotSpots === true ? await hotSpots(region, sports) : [],
    activities: shown,
    polylines,
    similarActivityClusters: {},
    stores: await stores(region),
  };
  const zones = await protectedZones(region);
  if (zones.length > 0) result.protectedZones = zones;
  return result;
}, { requireUser: true });

// getContentViewListContent {region…, sportsKeys, currentLatitude, currentLongitude, offset, orderBy}
// → {activities}: a page of the routes of the region in the client's order.
Parse.Cloud.define('getContentViewListContent', async (request) => {
  const offset = offsetOf(request.params);
  const rows = await regionActivities(request, regionOf(request.params), request.params);
  return { activities: rows.slice(offset, offset + PAGE_SIZE) };
}, { requireUser: true });

// getGuidedSearcherActivitiesListContent {regionCenterLatitude, regionCenterLongitude, regionSpan…? (none:
// near the center), sportsKeys, currentLatitude, currentLongitude, offset, orderBy, minDuration,
// maxDuration (seconds; 0: no limit), difficulties, totalResultsOnly?} → {totalResults} or
// {searcherActivities}: the routes of the region with those sports, difficulties and durations.
Parse.Cloud.define('getGuidedSearcherActivitiesListContent', async (request) => {
  const params = request.params;
  const minimum = Math.max(0, Number(params.minDuration) || 0);
  const maximum = Math.max(0, Number(params.maxDuration) || 0);
  const difficulties = Array.isArray(params.difficulties) ? params.difficulties.map(Number) : [];
  const fits = (row) => {
    const duration = Number(row.get('totalDuration')) || 0;
    return (difficulties.length === 0 || difficulties.includes(Number(row.get('difficulty'))))
      && duration >= minimum && (maximum === 0 || duration <= maximum);
  };
  const rows = await regionActivities(request, regionOf(params), params, fits);
  if (params.totalResultsOnly === true) return { totalResults: rows.length };
  const offset = offsetOf(params);
  return { searcherActivities: rows.slice(offset, offset + PAGE_SIZE) };
}, { requireUser: true });
