// Stand-in for the DPS sex-offender registry API, answering from data/sor-offenders.json
// (field names as the app reads them: model/SexOffender.java, model/MapIndividual.java).
//   GET /sor/api/Search/ByName?fna=&lna=   name prefixes (birth name or alias), case-insensitive
//   GET /sor/api/Search/ByZip?zip=         also ByCity?city= and ByCounty?county=
//   GET /sor/api/Details/<DPS number>      {"value": {...details}}
//   GET /sor/api/Photo/<photoId>           image bytes (PNG)
//   GET /sor/api/Map/Points?neLat=&neLng=&swLat=&swLng=   offenders located inside the box
//   GET /sor/api/Map/Unmappable/<zip, city or "null">     offenders without coordinates
const fs = require('fs');
const path = require('path');
const express = require('express');
const { solidPng } = require('../lib/png');

const RISK = { U: 'Unknown', N: 'None', C: 'Civil Commitment', 1: 'High', 2: 'Medium', 3: 'Low', L: 'Low', M: 'Medium', H: 'High' };
const SEX = { M: 'Male', F: 'Female', U: 'Unknown' };
const RACE = { W: 'White', B: 'Black', H: 'Hispanic', A: 'Asian', I: 'American Indian', U: 'Unknown' };
const ETHNICITY = { H: 'Hispanic', N: 'Non-Hispanic', U: 'Unknown' };
const HAIR = { BRO: 'Brown', BLK: 'Black', BLN: 'Blond', GRY: 'Gray', BLD: 'Bald', RED: 'Red' };
const EYES = { BRO: 'Brown', BLU: 'Blue', GRN: 'Green', HAZ: 'Hazel', BLK: 'Black' };
const WIDTH = { N: 'Narrow', M: 'Medium', W: 'Wide' };

const upper = value => String(value ?? '').trim().toUpperCase();
const cityLine = a => `${a.city}, TX ${a.zip}`;
const currentPhoto = o => o.photos.find(p => p.current);
const byName = (a, b) => a.last.localeCompare(b.last) || a.first.localeCompare(b.first);

function height(code) {
  return code === '*' ? 'Unknown' : `${code[0]}' ${Number(code.slice(1))}"`;
}

// One row of a search answer.
function summary(o) {
  const row = {
    inD_IDN: o.id, dpS_NBR: o.dps, firstname: o.first, lastname: o.last, dob: `${o.dob} 12:00:00 AM`,
    sex: o.sex, rac: o.race, hgt: o.hgt, wgt: o.wgt,
    addressLine1: o.address.line1 ?? '', addressLine2: cityLine(o.address),
    ctY_TXT: o.address.city, coU_TXT: o.address.county, stA_COD: 'TX',
    lat: o.lat ?? 0, lon: o.lon ?? 0,
  };
  const photo = currentPhoto(o);
  if (photo) row.photoId = photo.id;
  return row;
}

// One marker of a map answer.
function point(o) {
  const row = {
    inD_IDN: o.id, featureLabel: `${o.last},${o.first}`, featureSymbol: o.risk,
    addressLine1: o.address.line1, addressLine2: cityLine(o.address), dpS_NBR: o.dps,
  };
  if (o.lat != null) Object.assign(row, { laT_NBR: o.lat, loN_NBR: o.lon });
  const photo = currentPhoto(o);
  if (photo) row.photoId = photo.id;
  return row;
}

function details(o) {
  return {
    inD_IDN: o.id, dpS_NBR: o.dps, rsK_COD: o.risk, rsK_COD_LIT: RISK[o.risk] || 'Unknown',
    erD_DTE_formatted: o.endDate, erT_COD_LIT: o.endType, vrP_COD_LIT: o.verify,
    seX_COD_LIT: SEX[o.sex], raC_COD_LIT: RACE[o.race], etH_COD_LIT: ETHNICITY[o.eth],
    hgT_QTY_formatted: height(o.hgt), wgT_QTY: o.wgt === '*' ? 'Unknown' : o.wgt,
    haI_COD_LIT: HAIR[o.hair], eyE_COD_LIT: EYES[o.eyes], ssZ_COD_formatted: o.shoe, swD_COD_formatted: WIDTH[o.shoeWidth],
    names: [{ naM_TXT: `${o.last},${o.first}`, tyP_COD: 'B' },
      ...(o.aliases || []).map(alias => ({ naM_TXT: alias, tyP_COD: 'A' }))],
    birthdates: [o.dob, ...(o.otherDobs || [])].map(d => ({ doB_DTE_formatted: d })),
    registrationEvents: o.events.map((e, i) => ({
      atR_TXT: e.agency, evT_DTE_formatted: e.date, eventId: o.id * 10 + i, evM_COD_LIT: e.type, orI_TXT: e.ori,
    })),
    addresses: [o.address, ...(o.previousAddresses || [])].map(a => ({
      addressLine1: a.line1 ?? 'TRANSIENT', addressLine2: cityLine(a), crT_TMS_formatted: a.since,
    })),
    offenses: o.offenses.map(f => ({
      leN_TXT: f.title, soV_COD_LIT: SEX[f.victimSex], aoV_NBR: f.victimAge, goC_COD: f.goc,
      cpR_VAL: f.sentence, cdD_DTE: f.date, diS_FLG: f.discharged, osT_COD_LIT: f.status, ciT_TXT: f.statute,
    })),
    photos: o.photos.map(p => ({ photoId: p.id, cuR_FLG: p.current ? 'Y' : 'N', poS_DTE_formatted: p.date })),
  };
}

module.exports = function sorStandIn(dataDir) {
  const offenders = JSON.parse(fs.readFileSync(path.join(dataDir, 'sor-offenders.json'), 'utf8')).sort(byName);
  const photos = new Map(offenders.flatMap(o => o.photos.map(p => [String(p.id), p])));
  const router = express.Router();
  const bad = (res, message) => res.status(400).json({ message });

  const searches = {
    ByName(q) {
      const fna = upper(q.fna);
      const lna = upper(q.lna);
      if (!fna && !lna) return null;
      return offenders.filter(o => [`${o.last},${o.first}`, ...(o.aliases || [])].some(name => {
        const [last, first = ''] = name.split(',');
        return last.startsWith(lna) && first.startsWith(fna);
      }));
    },
    ByZip: q => (/^\d{5}$/.test(q.zip || '') ? offenders.filter(o => o.address.zip === q.zip) : null),
    ByCity: q => (upper(q.city) ? offenders.filter(o => o.address.city === upper(q.city)) : null),
    ByCounty(q) {
      const county = upper(q.county).replace(/ COUNTY$/, '');
      return county ? offenders.filter(o => o.address.county === county) : null;
    },
  };

  router.get('/api/Search/:kind', (req, res) => {
    const search = searches[req.params.kind];
    if (!search) return res.status(404).json({ message: `Unknown search ${req.params.kind}` });
    const found = search(req.query);
    if (!found) return bad(res, `Missing or invalid parameters for ${req.params.kind}`);
    res.json({ value: found.map(summary) });
  });

  router.get('/api/Details/:dps', (req, res) => {
    const offender = offenders.find(o => o.dps === req.params.dps);
    if (!offender) return res.status(404).json({ message: `No offender with DPS number ${req.params.dps}` });
    res.json({ value: details(offender) });
  });

  router.get('/api/Photo/:id', (req, res) => {
    const photo = photos.get(req.params.id);
    if (!photo) return res.status(404).type('text/plain').send('Not Found');
    res.type('image/png').send(solidPng(photo.color, 120, 150));
  });

  router.get('/api/Map/Points', (req, res) => {
    const raw = ['neLat', 'neLng', 'swLat', 'swLng'].map(k => req.query[k]);
    const [neLat, neLng, swLat, swLng] = raw.map(Number);
    if (raw.some(v => typeof v !== 'string' || v.trim() === '' || !Number.isFinite(Number(v)))) {
      return bad(res, 'neLat, neLng, swLat and swLng must be numbers');
    }
    const inside = o => o.lat != null && o.lat >= swLat && o.lat <= neLat && o.lon >= swLng && o.lon <= neLng;
    res.json({ value: offenders.filter(inside).map(point) });
  });

  router.get('/api/Map/Unmappable/:value', (req, res) => {
    const value = upper(req.params.value);
    const matches = o => value === 'NULL' || o.address.zip === value || o.address.city === value;
    res.json({ value: offenders.filter(o => o.lat == null && matches(o)).map(point) });
  });

  return router;
};
