// Magic buttons (see main.js): the button a curator puts on a person's profile (getPersonProfile, profile.js)
// or on an in-app message (getHomeCollections, home.js), as the app reads it: MagicButton through Gson
// {objectId, fromModelType, fromModelId, title, action, backgroundColor, textColor, auth?, target}, and the
// target once more through MagicButtonTarget.prepareTarget: {item: {type, content}} or {collection: {title,
// viewMoreActionOpenKey}}. An Activity, Person, Product or Promotion item's content is the whole row (the app
// builds its model from the row's data), a Challenge's the challenge as the home list sends it, and that of
// the other types (WebContent, ContentView, HomeFeed, Chart) the object itself.
//
// Class read here (rows are made by curators; tests make them with the master key):
//  MagicButton {fromModelType (Person | InAppMessage), fromModelId, title, action ("1": show the target),
//      backgroundColor, textColor ([red, green, blue], each from 0 to 1), target {item {type, content (a
//      pointer for the row types above and Challenge, else the object)} | collection}, auth?
//      {authURLString, successRegexString, failureRegexString}, enabled?}

const MASTER = { useMasterKey: true };

// The rows that an item's content points at, with the rows they point at that the app reads.
const ROW_INCLUDES = { Activity: ['authorPerson'], Person: [], Product: ['brandPerson'], Promotion: ['authorPerson'] };

async function itemContent(type, content, me) {
  const id = content && (content.id || content.objectId);
  if (ROW_INCLUDES[type]) {
    return new Parse.Query(type).include(ROW_INCLUDES[type]).get(id, MASTER).catch(() => null);
  }
  if (type === 'Challenge') {
    // Required here: home.js requires this file as it loads.
    const { challengeJSON, tasksOf } = require('./home.js');
    const challenge = await new Parse.Query('Challenge').include('authorPerson').get(id, MASTER).catch(() => null);
    if (!challenge) return null;
    return challengeJSON(challenge, await tasksOf(challenge), me);
  }
  return content;
}

// The enabled button a curator put on this row (the first made, when there are several) as the app reads it;
// undefined when there is none or the row its target shows is gone.
async function magicButtonOf(fromModelType, fromModelId, me) {
  const rows = await new Parse.Query('MagicButton').equalTo('fromModelType', fromModelType)
    .equalTo('fromModelId', fromModelId).ascending('createdAt').limit(100).find(MASTER);
  const button = rows.find((row) => row.get('enabled') !== false);
  if (!button) return undefined;
  const json = { objectId: button.id };
  for (const key of ['fromModelType', 'fromModelId', 'title', 'action', 'backgroundColor', 'textColor', 'auth']) {
    if (button.get(key) !== undefined) json[key] = button.get(key);
  }
  const target = button.get('target') || {};
  if (!target.item) {
    json.target = target;
    return json;
  }
  const content = await itemContent(target.item.type, target.item.content, me);
  if (!content) return undefined;
  json.target = { item: { type: target.item.type, content } };
  return json;
}

module.exports = { magicButtonOf };
