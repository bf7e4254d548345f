// Stand-in for the ShieldedAlert iWatch API (ApiVersion 2) that IWatchClientController calls,
// answering from data/iwatch.json (credentials, application keys, sites, token header name).
// Routes (POST, JSON unless said; all but login need the AuthToken header):
//   /auth/login         {ApiVersion, ApplicationKey, Username, Password} -> {ApiVersion, ResultCode, AuthToken}
//   /auth/logout        ends the token
//   /auth/sites         (GET or POST) -> {ApiVersion, Sites}
//   /attachments        multipart, parts "attachment-<i>" -> {"attachment-<i>": {AttachmentID, StatusCode, ...}}
//   /reports/community  {ApiVersion, Report} -> {ApiVersion, ReportID, PersonIDs, VehicleIDs}, or a
//                       422 ShieldedValidationFault listing each missing or invalid field
// Errors: {HttpStatusCode, Class, Message}. Kept for tests to read (no token needed):
//   GET /iwatch/reports, GET /iwatch/attachments (files are kept under .run/iwatch/).
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const express = require('express');
const busboy = require('busboy');
const { imageSize } = require('../lib/png');

const SUSPICIOUSNESS = ['Unknown', 'SlightlySuspicious', 'ModeratelySuspicious', 'HighlySuspicious'];
const MAX_LENGTH = {
  ReportingPersonTelephone: 20, ReportingPersonEmail: 255, ReportingPersonAgency: 50,
  ReportingPersonBadgeNumber: 50, ReportingPersonStreetAddress: 100, ReportingPersonZip: 9,
  ReportingPersonCity: 100, LocationAddress: 255,
};
const ATTACHMENT_TYPES = [['image/', 'Image'], ['video/', 'Video'], ['audio/', 'Audio'],
  ['application/pdf', 'Document'], ['text/', 'Document']];

function fault(res, status, cls, message, extra = {}) {
  res.status(status).json({ HttpStatusCode: status, Class: cls, Message: message, ...extra });
}

// Gson writes java.util.Date in the US default style, e.g. "May 5, 2024, 10:00:00 AM".
function parseDate(value) {
  if (typeof value === 'number') return new Date(value);
  if (typeof value !== 'string') return null;
  const date = new Date(value.replace(/[\u202f\u00a0]/g, ' ').replace(/(\d{4}),/, '$1'));
  return isNaN(date) ? null : date;
}

module.exports = function iwatchStandIn(dataDir, runDir) {
  const data = JSON.parse(fs.readFileSync(path.join(dataDir, 'iwatch.json'), 'utf8'));
  const attachmentDir = path.join(runDir, 'iwatch');
  fs.mkdirSync(attachmentDir, { recursive: true });
  const tokens = new Map(); // token -> {username, lastUsed}
  const attachments = new Map(); // AttachmentID -> metadata
  const reports = [];

  const router = express.Router();
  router.use(express.json({ limit: '1mb' }));

  function authorized(req, res, next) {
    const token = req.get(data.authTokenHeader);
    const session = token && tokens.get(token);
    if (!session) return fault(res, 401, 'ShieldedAuthenticationFault', 'Not authorized.');
    if (Date.now() - session.lastUsed > data.tokenIdleMinutes * 60000) {
      tokens.delete(token);
      return fault(res, 408, 'ShieldedAuthTimedOutFault', 'Request timed out.');
    }
    session.lastUsed = Date.now();
    req.session = session;
    next();
  }

  router.post('/auth/login', (req, res) => {
    const { ApiVersion, ApplicationKey, Username, Password } = req.body || {};
    if (ApiVersion !== 2) return fault(res, 400, 'ShieldedOtherFault', `Unsupported ApiVersion: ${ApiVersion}`);
    if (!data.applicationKeys.includes(ApplicationKey)) {
      return fault(res, 403, 'ShieldedAuthorizationFault', 'Unknown application key.');
    }
    const user = data.users.find(u => u.Username === Username && u.Password === Password);
    if (!user) return res.json({ ApiVersion: 2, ResultCode: 'NotAuthenticated' });
    const token = crypto.randomUUID();
    tokens.set(token, { username: user.Username, lastUsed: Date.now() });
    res.json({ ApiVersion: 2, ResultCode: 'Authenticated', AuthToken: token });
  });

  router.post('/auth/logout', authorized, (req, res) => {
    tokens.delete(req.get(data.authTokenHeader));
    res.json({ ApiVersion: 2 });
  });

  router.all('/auth/sites', authorized, (req, res) => res.json({ ApiVersion: 2, Sites: data.sites }));

  router.post('/attachments', authorized, (req, res) => {
    let parser;
    try {
      parser = busboy({ headers: req.headers, limits: { fileSize: data.maxAttachmentBytes } });
    } catch (e) {
      return fault(res, 400, 'ShieldedOtherFault', `Expected multipart/form-data: ${e.message}`);
    }
    const answer = {};
    const pending = [];
    parser.on('file', (field, stream, { filename, mimeType }) => {
      const chunks = [];
      stream.on('data', chunk => chunks.push(chunk));
      pending.push(new Promise(resolve => stream.on('end', () => {
        const bytes = Buffer.concat(chunks);
        const type = ATTACHMENT_TYPES.find(([prefix]) => mimeType.startsWith(prefix));
        const size = imageSize(bytes) || { width: 0, height: 0 };
        const entry = {
          AttachmentID: crypto.randomUUID(), StatusCode: 200, Width: size.width, Height: size.height,
          Mimetype: mimeType, Filename: filename, AttachmentType: type ? type[1] : 'Other', HasPii: false,
        };
        if (stream.truncated) entry.StatusCode = 413;
        else if (bytes.length === 0) entry.StatusCode = 400;
        else if (!type) entry.StatusCode = 415;
        if (entry.StatusCode === 200) {
          const stored = path.join(attachmentDir, `${entry.AttachmentID}-${path.basename(filename || 'file')}`);
          fs.writeFileSync(stored, bytes);
          attachments.set(entry.AttachmentID, { ...entry, Bytes: bytes.length, Username: req.session.username });
        } else {
          entry.AttachmentID = '00000000-0000-0000-0000-000000000000';
        }
        answer[field] = entry;
        resolve();
      })));
    });
    parser.on('close', async () => {
      await Promise.all(pending);
      res.json(answer);
    });
    parser.on('error', e => fault(res, 400, 'ShieldedOtherFault', e.message));
    req.pipe(parser);
  });

  router.post('/reports/community', authorized, (req, res) => {
    const { ApiVersion, Report: report } = req.body || {};
    const faults = [];
    const add = (PropertyName, ErrorMessage, AttemptedValue = null) =>
      faults.push({ PropertyName, ErrorMessage, AttemptedValue });

    if (ApiVersion !== 2) add('ApiVersion', 'ApiVersion must be 2.', ApiVersion ?? null);
    if (!report || typeof report !== 'object') {
      add('Report', 'Report is required.');
    } else {
      if (!report.SiteID) add('Report.SiteID', 'SiteID is required.');
      else if (!data.sites.some(s => s.ID === report.SiteID)) add('Report.SiteID', 'Unknown site.', report.SiteID);

      if (report.StartTime == null) add('Report.StartTime', 'StartTime is required.');
      else {
        const start = parseDate(report.StartTime);
        if (!start) add('Report.StartTime', 'StartTime is not a valid date.', report.StartTime);
        else if (start.getTime() > Date.now() + 86400000) add('Report.StartTime', 'StartTime is in the future.', report.StartTime);
      }

      if (report.Suspiciousness == null) add('Report.Suspiciousness', 'Suspiciousness is required.');
      else if (!SUSPICIOUSNESS.includes(report.Suspiciousness)) {
        add('Report.Suspiciousness', 'Suspiciousness is not a valid value.', report.Suspiciousness);
      }

      const hasAddress = typeof report.LocationAddress === 'string' && report.LocationAddress.trim() !== '';
      const hasPoint = typeof report.Latitude === 'number' && typeof report.Longitude === 'number';
      if (!hasAddress && !hasPoint) add('Report.LocationAddress', 'A location address or a latitude and longitude is required.');
      if (hasPoint && Math.abs(report.Latitude) > 90) add('Report.Latitude', 'Latitude is out of range.', report.Latitude);
      if (hasPoint && Math.abs(report.Longitude) > 180) add('Report.Longitude', 'Longitude is out of range.', report.Longitude);

      for (const [field, max] of Object.entries(MAX_LENGTH)) {
        const value = report[field];
        if (typeof value === 'string' && value.length > max) {
          add(`Report.${field}`, `${field} has a maximum length of ${max} characters.`, value);
        }
      }
      const email = report.ReportingPersonEmail;
      if (typeof email === 'string' && email !== '' && !/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) {
        add('Report.ReportingPersonEmail', 'ReportingPersonEmail is not a valid e-mail address.', email);
      }
      for (const list of ['Persons', 'Vehicles', 'Attachments']) {
        if (report[list] != null && !Array.isArray(report[list])) add(`Report.${list}`, `${list} must be a list.`, report[list]);
      }
      (Array.isArray(report.Attachments) ? report.Attachments : []).forEach((id, i) => {
        if (!attachments.has(id)) add(`Report.Attachments[${i}]`, 'Unknown attachment.', id);
      });
    }
    if (faults.length > 0) {
      return fault(res, 422, 'ShieldedValidationFault', 'The data submitted is invalid.', { ValidationFaults: faults });
    }

    const ids = list => Object.fromEntries((list || []).map((_, i) => [i, crypto.randomUUID()]));
    const answer = { ApiVersion: 2, ReportID: crypto.randomUUID(), PersonIDs: ids(report.Persons), VehicleIDs: ids(report.Vehicles) };
    reports.push({ ReportID: answer.ReportID, ReceivedAt: new Date().toISOString(), Username: req.session.username, Report: report });
    res.json(answer);
  });

  router.get('/reports', (req, res) => res.json({ reports }));
  router.get('/attachments', (req, res) => res.json({ attachments: [...attachments.values()] }));

  router.use((err, req, res, next) => fault(res, err.status || 400, 'ShieldedOtherFault', err.message));
  return router;
};
