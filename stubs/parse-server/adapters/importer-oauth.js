// Offline stand-in for the activity providers' OAuth (Strava, Polar, Garmin, Suunto, Runtastic) in dev/CI: the
// real check asks the provider's API whether the token belongs to the account, which CI cannot reach. Accepts
// the authData that cloud/importer.js's linkWith<Provider> keeps: the account's id and its token.
// Wired per provider in parse-server's `auth` option: { "strava": { "module": "<this file>" } }.
module.exports = {
  validateAppId: () => Promise.resolve(),
  validateAuthData: (authData) => {
    if (authData && typeof authData.id === 'string' && typeof authData.access_token === 'string') return Promise.resolve();
    // 101 = OBJECT_NOT_FOUND, what parse-server's real adapters answer for a bad token
    return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'auth data is invalid for this provider account'));
  },
};
