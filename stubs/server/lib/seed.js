// Creates the classes the app reads and saves, and loads the seed data from data/*.json.
// Runs at every start with the master key: when the data files (or this file) changed since the
// last load, the seeded classes are wiped (objects and their files) and loaded again; otherwise
// nothing is touched. Save and _User rows (what clients write) are never wiped.
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { solidPng } = require('./png');

const MASTER = { useMasterKey: true };

// Clients may read these; only the master key writes them.
const READ_ONLY = {
  find: { '*': true }, get: { '*': true }, count: { '*': true },
  create: {}, update: {}, delete: {}, addField: {}, protectedFields: {},
};
// Save: each logged-in user's own rows (cloud/main.js sets the row's ACL to its user).
const SIGNED_IN = {
  find: { requiresAuthentication: true }, get: { requiresAuthentication: true },
  count: { requiresAuthentication: true }, create: { requiresAuthentication: true },
  update: { requiresAuthentication: true }, delete: { requiresAuthentication: true },
  addField: {}, protectedFields: {},
};
const MASTER_ONLY = {
  find: {}, get: {}, count: {}, create: {}, update: {}, delete: {}, addField: {}, protectedFields: {},
};

const text = names => Object.fromEntries(names.map(n => [n, 'String']));
const CLASSES = {
  FugitivePicture: { clp: READ_ONLY, fields: { fpicImage: 'File', fpicImageThumb: 'File', fpicOrder: 'Number' } },
  Fugitive: {
    clp: READ_ONLY,
    fields: {
      ...text(['sidNumber', 'aka', 'captureAgency', 'captureDetails', 'captureLocation', 'Category', 'caution',
        'cch', 'details', 'fbiNumber', 'featuredNotice', 'fName', 'lName', 'gangAffiliations', 'height', 'lka',
        'lkc', 'publishState', 'race', 'rewardPaid', 'sex', 'smt', 'tdcNumber', 'wantedFor', 'weight',
        'featuredReward', 'reward', 'dateCaptured', 'dateEntered', 'dob', 'fugitiveStatus']),
      featured: 'Boolean', dbId: 'Number', points: 'Number', pictures: 'Array',
    },
  },
  FeaturedNewsColor: { clp: READ_ONLY, fields: { rgb: 'String' } },
  FeaturedNewsCategory: {
    clp: READ_ONLY,
    fields: { title: 'String', name: 'String', rgb: 'String', order: 'Number', color: ['Pointer', 'FeaturedNewsColor'] },
  },
  FeaturedNews: {
    clp: READ_ONLY,
    fields: { title: 'String', body: 'String', link: 'String', image: 'File', date: 'Date', categories: 'Array', location: 'GeoPoint' },
  },
  HumanTrafficContent: {
    clp: READ_ONLY,
    fields: { title: 'String', content: 'String', contentFile: 'File', order: 'Number', contentType: 'String' },
  },
  Save: {
    clp: SIGNED_IN,
    fields: {
      type: 'Number', content: 'String', name: 'String', pictureUrl: 'String', isFugitive: 'Boolean',
      picture: 'File', user: ['Pointer', '_User'],
    },
  },
  SeedState: { clp: MASTER_ONLY, fields: { hash: 'String' } },
};
const SEEDED = ['Fugitive', 'FugitivePicture', 'FeaturedNews', 'FeaturedNewsCategory', 'FeaturedNewsColor', 'HumanTrafficContent'];
const DATA_FILES = ['fugitives.json', 'news.json', 'human-traffic.json'];

async function ensureClass(className, { fields, clp }) {
  const schema = new Parse.Schema(className);
  let existing = null;
  try {
    existing = await schema.get();
  } catch (e) {
    if (e.code !== Parse.Error.INVALID_CLASS_NAME) throw e;
  }
  for (const [name, type] of Object.entries(fields)) {
    if (existing && existing.fields[name]) continue;
    if (Array.isArray(type)) schema.addPointer(name, type[1]);
    else schema.addField(name, type);
  }
  schema.setCLP(clp);
  await (existing ? schema.update() : schema.save());
}

function makeUploader({ serverURL, appId, masterKey }) {
  const headers = { 'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey };
  return {
    async upload(name, data, contentType) {
      const res = await fetch(`${serverURL}/files/${encodeURIComponent(name)}`, {
        method: 'POST', headers: { ...headers, 'Content-Type': contentType }, body: data,
      });
      if (!res.ok) throw new Error(`file upload ${name}: ${res.status} ${await res.text()}`);
      const json = await res.json();
      return Parse.File.fromJSON({ __type: 'File', name: json.name, url: json.url });
    },
    async remove(file) {
      await fetch(`${serverURL}/files/${encodeURIComponent(file.name())}`, { method: 'DELETE', headers });
    },
  };
}

async function wipe(files) {
  for (const className of SEEDED) {
    const objects = await new Parse.Query(className).limit(10000).find(MASTER);
    for (const object of objects) {
      for (const value of Object.values(object.attributes)) {
        if (value instanceof Parse.File) await files.remove(value);
      }
    }
    await Parse.Object.destroyAll(objects, MASTER);
  }
}

async function loadFugitives(list, files) {
  for (const { pictures = [], ...fields } of list) {
    const pictureObjects = [];
    for (const { color, order } of pictures) {
      const base = `fugitive-${fields.dbId}-${order}`;
      pictureObjects.push(new Parse.Object('FugitivePicture', {
        fpicImage: await files.upload(`${base}.png`, solidPng(color, 240, 300), 'image/png'),
        fpicImageThumb: await files.upload(`${base}-thumb.png`, solidPng(color, 60, 75), 'image/png'),
        fpicOrder: order,
      }));
    }
    await Parse.Object.saveAll(pictureObjects, MASTER);
    await new Parse.Object('Fugitive', { ...fields, pictures: pictureObjects }).save(null, MASTER);
  }
}

async function loadNews({ categories, news }, files) {
  const byTitle = {};
  for (const { title, rgb, order } of categories) {
    const color = await new Parse.Object('FeaturedNewsColor', { rgb }).save(null, MASTER);
    byTitle[title] = await new Parse.Object('FeaturedNewsCategory', { title, name: title, rgb, order, color })
      .save(null, MASTER);
  }
  let n = 0;
  for (const item of news) {
    const fields = {
      title: item.title, body: item.body, link: item.link, date: new Date(item.date),
      categories: item.categories.map(title => byTitle[title]),
    };
    if (item.location) fields.location = new Parse.GeoPoint(item.location[0], item.location[1]);
    if (item.image) fields.image = await files.upload(`news-${++n}.png`, solidPng(item.image, 320, 180), 'image/png');
    await new Parse.Object('FeaturedNews', fields).save(null, MASTER);
  }
}

async function loadHumanTraffic(list, files) {
  let n = 0;
  for (const { contentFile, ...fields } of list) {
    if (contentFile) {
      fields.contentFile = await files.upload(`human-traffic-${++n}.txt`, Buffer.from(contentFile), 'text/plain');
    }
    await new Parse.Object('HumanTrafficContent', fields).save(null, MASTER);
  }
}

async function seed(options) {
  for (const [className, definition] of Object.entries(CLASSES)) await ensureClass(className, definition);

  const read = name => fs.readFileSync(path.join(options.dataDir, name), 'utf8');
  const hash = crypto.createHash('sha256');
  for (const name of DATA_FILES) hash.update(read(name));
  hash.update(fs.readFileSync(__filename));
  const digest = hash.digest('hex');

  const state = (await new Parse.Query('SeedState').first(MASTER)) || new Parse.Object('SeedState');
  if (state.get('hash') === digest) return 'unchanged';

  const files = makeUploader(options);
  await wipe(files);
  await loadFugitives(JSON.parse(read('fugitives.json')), files);
  await loadNews(JSON.parse(read('news.json')), files);
  await loadHumanTraffic(JSON.parse(read('human-traffic.json')), files);
  await state.save({ hash: digest }, MASTER);
  return 'loaded';
}

module.exports = { seed };
