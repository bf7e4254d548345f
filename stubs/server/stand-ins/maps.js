// Stand-in for Google's maps web services (the host maps.googleapis.com is served at /maps, so the
// paths below keep Google's own), over the small gazetteer of Texas cities, zip codes, streets
// (house numbers interpolated along each street) and places in data/gazetteer.json.
//   GET /maps/maps/api/geocode/json?address=...     forward geocoding (util/TDGeocodeUtil)
//   GET /maps/maps/api/geocode/json?latlng=lat,lng  reverse geocoding
//     signed like Google's client-id requests: client=<id>&...&signature=<HMAC-SHA1 of the path
//     and query, key from the gazetteer's "clients">, or key=<a key from "keys">
//   GET /maps/maps/api/place/autocomplete/json?input=...&key=...  predictions[].description
//   GET /maps/maps/api/place/textsearch/json?query=...&key=...    results[].geometry.location
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const express = require('express');

const ABBREVIATIONS = {
  street: 'st', avenue: 'ave', boulevard: 'blvd', road: 'rd', drive: 'dr', lane: 'ln',
  east: 'e', west: 'w', north: 'n', south: 's', texas: 'tx',
};
const IGNORED = new Set(['tx', 'usa', 'us', 'united', 'states', 'of', 'the']);

function normalize(text) {
  return String(text).toLowerCase().replace(/[^a-z0-9]+/g, ' ').trim().split(' ')
    .filter(Boolean).map(w => ABBREVIATIONS[w] || w).join(' ');
}

function km(lat1, lng1, lat2, lng2) {
  const rad = Math.PI / 180;
  const a = Math.sin((lat2 - lat1) * rad / 2) ** 2 +
    Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin((lng2 - lng1) * rad / 2) ** 2;
  return 12742 * Math.asin(Math.sqrt(a));
}

const placeId = text => 'ChIJ' + crypto.createHash('sha1').update(text).digest('base64url').slice(0, 23);

module.exports = function mapsStandIn(dataDir) {
  const g = JSON.parse(fs.readFileSync(path.join(dataDir, 'gazetteer.json'), 'utf8'));
  const cities = g.cities.map(c => ({ ...c, norm: normalize(c.name) }));
  const cityNamed = name => cities.find(c => c.name === name);
  const streets = g.streets.map(s => ({ ...s, norm: normalize(s.name) }));
  const places = g.places.map(p => ({
    ...p,
    nameWords: normalize(p.name).split(' '),
    words: normalize(`${p.name} ${p.number} ${p.street} ${p.city} ${p.zip}`).split(' '),
  }));

  // One geocoding result in Google's shape.
  function result({ types, number, street, city, zip, lat, lng, locationType, partial }) {
    const component = (long, short, kinds) => ({ long_name: long, short_name: short, types: kinds });
    const components = [];
    if (number) components.push(component(number, number, ['street_number']));
    if (street) components.push(component(street.name, street.short, ['route']));
    components.push(component(city.name, city.name, ['locality', 'political']),
      component(city.county, city.county, ['administrative_area_level_2', 'political']),
      component('Texas', 'TX', ['administrative_area_level_1', 'political']),
      component('United States', 'US', ['country', 'political']));
    if (zip) components.push(component(zip, zip, ['postal_code']));
    const formatted = [street && (number ? `${number} ${street.short}` : street.short),
      `${city.name}, TX${zip ? ' ' + zip : ''}`, 'USA'].filter(Boolean).join(', ');
    const out = {
      address_components: components,
      formatted_address: formatted,
      geometry: {
        location: { lat, lng },
        location_type: locationType,
        viewport: {
          northeast: { lat: lat + 0.0013, lng: lng + 0.0013 },
          southwest: { lat: lat - 0.0013, lng: lng - 0.0013 },
        },
      },
      place_id: placeId(formatted),
      types,
    };
    if (partial) out.partial_match = true;
    return out;
  }

  const placeResult = p => ({
    ...result({
      types: p.types, number: p.number, street: { name: p.street, short: p.street }, city: cityNamed(p.city),
      zip: p.zip, lat: p.lat, lng: p.lng, locationType: 'ROOFTOP',
    }),
    name: p.name,
  });
  const zipResult = z => result({ types: ['postal_code'], city: cityNamed(z.city), zip: z.zip, lat: z.lat, lng: z.lng, locationType: 'APPROXIMATE' });
  const cityResult = c => result({ types: ['locality', 'political'], city: c, lat: c.lat, lng: c.lng, locationType: 'APPROXIMATE' });

  function at(street, number) {
    const [n0, lat0, lng0] = street.from;
    const [n1, lat1, lng1] = street.to;
    const t = (number - n0) / (n1 - n0);
    return { lat: +(lat0 + t * (lat1 - lat0)).toFixed(6), lng: +(lng0 + t * (lng1 - lng0)).toFixed(6) };
  }

  // Places whose name, address, city and zip hold every word asked for (as word prefixes), one
  // of them a word of the name itself.
  function matchingPlaces(q) {
    const words = q.split(' ').filter(w => w && !IGNORED.has(w));
    return places.filter(p => words.length > 0 &&
      words.every(w => p.words.some(pw => pw.startsWith(w))) &&
      words.some(w => w.length >= 3 && p.nameWords.some(nw => nw.startsWith(w))));
  }

  function forward(address) {
    const q = normalize(address);
    const padded = ` ${q} `;
    const zipCode = (q.match(/\b\d{5}\b/) || [])[0];
    const zip = g.zips.find(z => z.zip === zipCode);
    const city = cities.find(c => padded.includes(` ${c.norm} `)) || (zip && cityNamed(zip.city));
    const results = matchingPlaces(q).map(placeResult);
    for (const street of streets) {
      if (city && street.city !== city.name) continue;
      const index = padded.indexOf(` ${street.norm} `);
      if (index < 0) continue;
      const before = padded.slice(0, index).trim().split(' ');
      const number = /^\d{1,5}$/.test(before[before.length - 1]) ? Number(before[before.length - 1]) : null;
      const inRange = number !== null && number >= street.from[0] && number <= street.to[0];
      const mid = (street.from[0] + street.to[0]) / 2;
      results.push(result({
        types: inRange ? ['street_address'] : ['route'], number: inRange ? String(number) : null, street,
        city: cityNamed(street.city), zip: street.zip, ...at(street, inRange ? number : mid),
        locationType: inRange ? 'RANGE_INTERPOLATED' : 'GEOMETRIC_CENTER', partial: number !== null && !inRange,
      }));
    }
    if (results.length === 0 && zip) results.push(zipResult(zip));
    if (results.length === 0 && city) results.push(cityResult(city));
    return results;
  }

  function reverse(lat, lng) {
    const results = [];
    let best = null;
    for (const street of streets) {
      // Project onto the street in a local flat frame, then measure on the sphere.
      const scale = Math.cos(lat * Math.PI / 180);
      const [, lat0, lng0] = street.from;
      const [, lat1, lng1] = street.to;
      const dx = (lng1 - lng0) * scale;
      const dy = lat1 - lat0;
      const t = Math.max(0, Math.min(1, (((lng - lng0) * scale) * dx + (lat - lat0) * dy) / (dx * dx + dy * dy)));
      const distance = km(lat, lng, lat0 + t * dy, lng0 + t * (lng1 - lng0));
      if (distance <= 0.25 && (!best || distance < best.distance)) best = { street, t, distance };
    }
    if (best) {
      const { street, t } = best;
      const number = Math.round(street.from[0] + t * (street.to[0] - street.from[0]));
      results.push(result({
        types: ['street_address'], number: String(number), street, city: cityNamed(street.city), zip: street.zip,
        ...at(street, number), locationType: 'RANGE_INTERPOLATED',
      }));
    }
    const nearest = (list, limitKm) => list
      .map(item => ({ item, distance: km(lat, lng, item.lat, item.lng) }))
      .filter(x => x.distance <= limitKm)
      .sort((a, b) => a.distance - b.distance)[0]?.item;
    const zip = best ? g.zips.find(z => z.zip === best.street.zip) || nearest(g.zips, 10) : nearest(g.zips, 10);
    if (zip) results.push(zipResult(zip));
    const city = zip ? cityNamed(zip.city) : nearest(cities, 40);
    if (city) results.push(cityResult(city));
    return results;
  }

  function predictions(input) {
    const words = normalize(input).split(' ').filter(Boolean);
    if (words.length === 0) return [];
    const candidates = [
      ...places.map(p => ({ description: `${p.name}, ${p.street}, ${p.city}, TX, USA`, types: ['establishment'] })),
      ...streets.map(s => ({ description: `${s.short}, ${s.city}, TX, USA`, types: ['route', 'geocode'] })),
      ...cities.map(c => ({ description: `${c.name}, TX, USA`, types: ['locality', 'political', 'geocode'] })),
      ...g.zips.map(z => ({ description: `${z.city}, TX ${z.zip}, USA`, types: ['postal_code', 'geocode'] })),
    ];
    // "1100 congr" also proposes the house number on each street whose range holds it.
    if (/^\d+$/.test(words[0]) && words.length > 1) {
      const number = Number(words[0]);
      for (const s of streets) {
        if (number >= s.from[0] && number <= s.to[0]) {
          candidates.push({ description: `${number} ${s.short}, ${s.city}, TX, USA`, types: ['street_address', 'geocode'] });
        }
      }
    }
    return candidates
      .map(c => ({ ...c, words: normalize(c.description).split(' ') }))
      .filter(c => words.every(w => c.words.some(cw => cw.startsWith(w))))
      .sort((a, b) => (b.words[0].startsWith(words[0]) - a.words[0].startsWith(words[0])) ||
        a.description.length - b.description.length)
      .slice(0, 5)
      .map(({ description, types }) => {
        const [main, ...rest] = description.split(', ');
        return {
          description, place_id: placeId(description), types,
          structured_formatting: { main_text: main, secondary_text: rest.join(', ') },
          terms: description.split(', ').map(value => ({ offset: description.indexOf(value), value })),
        };
      });
  }

  // Google's client-id signing: HMAC-SHA1 over the path and query (up to "&signature="), with
  // the client's URL-safe base64 key; the signature is URL-safe base64 too.
  function signatureValid(req) {
    const key = g.clients[req.query.client];
    const cut = req.url.indexOf('&signature=');
    if (!key || cut < 0) return false;
    const expected = crypto.createHmac('sha1', Buffer.from(key.replace(/-/g, '+').replace(/_/g, '/'), 'base64'))
      .update(req.url.slice(0, cut)).digest('base64');
    const strip = s => s.replace(/\+/g, '-').replace(/\//g, '_').replace(/=+$/, '');
    return strip(expected) === strip(decodeURIComponent(req.url.slice(cut + 11)).trim());
  }

  const denied = (res, listName, message) =>
    res.json({ status: 'REQUEST_DENIED', error_message: message, [listName]: [] });
  const keyValid = req => g.keys.includes(req.query.key);

  const router = express.Router();

  router.get('/maps/api/geocode/json', (req, res) => {
    if (req.query.client !== undefined) {
      if (!signatureValid(req)) {
        return res.status(403).json({ status: 'REQUEST_DENIED', error_message: 'Unable to authenticate the request. The signature is not valid for the client ID.', results: [] });
      }
    } else if (!keyValid(req)) {
      return denied(res, 'results', 'The provided API key is invalid.');
    }
    let results;
    if (typeof req.query.address === 'string' && req.query.address.trim()) {
      results = forward(req.query.address);
    } else if (typeof req.query.latlng === 'string') {
      const [lat, lng] = req.query.latlng.split(',').map(Number);
      if (!Number.isFinite(lat) || !Number.isFinite(lng)) {
        return res.json({ status: 'INVALID_REQUEST', error_message: 'Invalid latlng.', results: [] });
      }
      results = reverse(lat, lng);
    } else {
      return res.json({ status: 'INVALID_REQUEST', error_message: 'address or latlng is required.', results: [] });
    }
    res.json({ status: results.length ? 'OK' : 'ZERO_RESULTS', results });
  });

  router.get('/maps/api/place/autocomplete/json', (req, res) => {
    if (!keyValid(req)) return denied(res, 'predictions', 'The provided API key is invalid.');
    if (typeof req.query.input !== 'string') {
      return res.json({ status: 'INVALID_REQUEST', predictions: [] });
    }
    const found = predictions(req.query.input);
    res.json({ status: found.length ? 'OK' : 'ZERO_RESULTS', predictions: found });
  });

  router.get('/maps/api/place/textsearch/json', (req, res) => {
    if (!keyValid(req)) return denied(res, 'results', 'The provided API key is invalid.');
    if (typeof req.query.query !== 'string' || !req.query.query.trim()) {
      return res.json({ status: 'INVALID_REQUEST', results: [] });
    }
    let found = forward(req.query.query).map(r => ({
      name: r.name || r.formatted_address.split(',')[0],
      formatted_address: r.formatted_address,
      geometry: { location: r.geometry.location, viewport: r.geometry.viewport },
      place_id: r.place_id,
      types: r.types,
    }));
    // location=lat,lng biases the order towards that point, as Google's does.
    const [lat, lng] = String(req.query.location || '').split(',').map(Number);
    if (Number.isFinite(lat) && Number.isFinite(lng)) {
      const distance = r => km(lat, lng, r.geometry.location.lat, r.geometry.location.lng);
      found = found.sort((a, b) => distance(a) - distance(b));
    }
    res.json({ status: found.length ? 'OK' : 'ZERO_RESULTS', results: found });
  });

  return router;
};
