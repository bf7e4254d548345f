// Stand-in for the agency's own cloud functions (the originals are not to be had). Each function
// is named as the app calls it (R.string.parse_function_* in src/main/res/values/backend.xml, the
// human-trafficking literals in HumanTrafficContent, the FeaturedNews functions agreed in
// README.md) and answers with real queries over the seeded classes. Results are
// `objects.map(o => o.toJSON())`: the app gets List<HashMap> and copies each map into a
// ParseObject subclass with put.

const LOOSE = 'Loose';
const CAPTURED = 'Captured';
const MOST_WANTED = 'Most Wanted'; // Fugitive.publishState: the list a fugitive is published on
const STILL_WANTED = 'Still Wanted';
const CATEGORY_FUGITIVE = 'Fugitive'; // R.string.fugitive_category_value_fugitive
const CATEGORY_SEX_OFFENDER = 'Sex Offender'; // R.string.fugitive_category_value_sex_offender

// Fugitives in the app's order: points descending, then last name, first name. Pictures come
// whole (fpicImage, fpicImageThumb, fpicOrder), so fetchIfNeeded finds them already fetched.
function fugitives(where) {
  const query = new Parse.Query('Fugitive');
  for (const [key, value] of Object.entries(where)) query.equalTo(key, value);
  return query.include('pictures').descending('points').addAscending(['lName', 'fName']).limit(1000);
}

async function json(query) {
  return (await query.find()).map(o => o.toJSON());
}

const FUGITIVE_LISTS = {
  featured: { featured: true, fugitiveStatus: LOOSE },
  mostWanteds: { publishState: MOST_WANTED, fugitiveStatus: LOOSE },
  mostWantedFugitives: { publishState: MOST_WANTED, fugitiveStatus: LOOSE, Category: CATEGORY_FUGITIVE },
  mostWantedSexOffenders: { publishState: MOST_WANTED, fugitiveStatus: LOOSE, Category: CATEGORY_SEX_OFFENDER },
  stillWanteds: { publishState: STILL_WANTED, fugitiveStatus: LOOSE },
  captured: { fugitiveStatus: CAPTURED },
  capturedFugitives: { fugitiveStatus: CAPTURED, Category: CATEGORY_FUGITIVE },
  capturedSexOffenders: { fugitiveStatus: CAPTURED, Category: CATEGORY_SEX_OFFENDER },
};
for (const [name, where] of Object.entries(FUGITIVE_LISTS)) {
  Parse.Cloud.define(name, () => json(fugitives(where)));
}

// params {sidNumber}: the fugitives with exactly that SID (the app uses element 0).
Parse.Cloud.define('fugitiveBySid', request => {
  const sid = request.params.sidNumber;
  if (typeof sid !== 'string' || sid.length === 0) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'sidNumber (a string) is required');
  }
  return json(fugitives({ sidNumber: sid }));
});

// Human-trafficking content, one function per HumanTrafficContent.contentType, in "order".
const HUMAN_TRAFFIC = {
  humanTrafficInformation: 'information',
  humanTrafficIndicators: 'indicators',
  humanTrafficReports: 'reports',
};
for (const [name, contentType] of Object.entries(HUMAN_TRAFFIC)) {
  Parse.Cloud.define(name, () =>
    json(new Parse.Query('HumanTrafficContent').equalTo('contentType', contentType).ascending('order')));
}

// Featured news, newest first. Each item: title, body (HTML), link, date (Date), image (File,
// may be absent), categories (array of whole FeaturedNewsCategory objects, each with title,
// name, rgb "r,g,b", order and color: a whole FeaturedNewsColor object with rgb), location
// (GeoPoint, may be absent) plus latitude/longitude numbers when there is a location.
function news() {
  return new Parse.Query('FeaturedNews').include(['categories', 'categories.color']).limit(1000);
}

async function newsJson(query) {
  return (await query.find()).map(o => {
    const item = o.toJSON();
    const location = o.get('location');
    if (location) Object.assign(item, { latitude: location.latitude, longitude: location.longitude });
    return item;
  });
}

Parse.Cloud.define('featuredNews', () => newsJson(news().descending('date')));

// Only the items with a location. With params {latitude, longitude} the nearest come first.
Parse.Cloud.define('featuredNewsWithLocations', request => {
  const { latitude, longitude } = request.params;
  const query = news().exists('location');
  if (typeof latitude === 'number' && typeof longitude === 'number') {
    query.near('location', new Parse.GeoPoint(latitude, longitude));
  } else {
    query.descending('date');
  }
  return newsJson(query);
});

Parse.Cloud.define('featuredNewsCategories', () =>
  json(new Parse.Query('FeaturedNewsCategory').include('color').ascending('order')));

// A Save row belongs to the signed-in user who writes it: only that user may read or change it.
Parse.Cloud.beforeSave('Save', request => {
  if (request.master) return;
  const user = request.user;
  const owner = request.object.get('user');
  if (!user || (owner && owner.id !== user.id)) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'a Save row belongs to the signed-in user');
  }
  if (!owner) request.object.set('user', user);
  if (request.object.isNew()) request.object.setACL(new Parse.ACL(user));
});
