// The backend the app talks to, one process on 127.0.0.1:1337 (see README.md):
//   /parse   the real Parse Server (PostgreSQL), cloud code in cloud/main.js, seed data from data/
//   /sor     stand-in for the DPS sex-offender registry API       (stand-ins/sor.js)
//   /iwatch  stand-in for the ShieldedAlert iWatch API             (stand-ins/iwatch.js)
//   /maps    stand-in for Google geocoding and Places              (stand-ins/maps.js)
//   /config  stand-in for the remote config file of ConfigCache    (stand-ins/config.js)
// /parse/health answers 503 until the seed data is loaded, then Parse Server's own health check.
const path = require('path');
const fs = require('fs');

const RUN_DIR = process.env.RUN_DIR || path.join(__dirname, '.run');
process.env.PARSE_SERVER_LOGS_FOLDER ||= path.join(RUN_DIR, 'logs'); // read when parse-server loads

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const MailLogAdapter = require('./lib/mail-adapter');
const { seed } = require('./lib/seed');

const HOST = '127.0.0.1';
const PORT = Number(process.env.PORT || 1337);
const DATA_DIR = path.join(__dirname, 'data');
const DATABASE_URI = process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:54329/texasdps';
const SERVER_URL = `http://${HOST}:${PORT}/parse`;

const KEYS = {
  appId: 'texasdps-app-id',
  clientKey: 'texasdps-client-key',
  restAPIKey: 'texasdps-rest-key',
  masterKey: 'texasdps-master-key', // server side only; not in the app's config.json
};

async function main() {
  fs.mkdirSync(RUN_DIR, { recursive: true });
  process.chdir(RUN_DIR); // the files adapter keeps Parse files under .run/files

  const api = new ParseServer({
    ...KEYS,
    databaseURI: DATABASE_URI,
    serverURL: SERVER_URL,
    publicServerURL: SERVER_URL,
    appName: 'Texas DPS',
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    filesAdapter: new FSFilesAdapter(),
    // The hosted Parse the app was written for let anyone upload files (SavedObject uploads
    // map snapshots before it knows whether a user is logged in).
    fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
    verifyUserEmails: true,
    emailAdapter: MailLogAdapter({ file: process.env.MAIL_LOG || path.join(RUN_DIR, 'mail.log') }),
    allowClientClassCreation: false,
    logLevel: process.env.PARSE_LOG_LEVEL || 'error',
  });
  await api.start();

  let ready = false;
  const app = express();
  app.get('/parse/health', (req, res, next) =>
    ready ? next() : res.status(503).json({ status: 'seeding' }));
  app.use('/parse', api.app);
  app.use('/sor', require('./stand-ins/sor')(DATA_DIR));
  app.use('/iwatch', require('./stand-ins/iwatch')(DATA_DIR, RUN_DIR));
  app.use('/maps', require('./stand-ins/maps')(DATA_DIR));
  app.use('/config', require('./stand-ins/config')(DATA_DIR));

  await new Promise((resolve, reject) => app.listen(PORT, HOST, err => (err ? reject(err) : resolve())));
  const result = await seed({ dataDir: DATA_DIR, serverURL: SERVER_URL, ...KEYS });
  ready = true;
  console.log(`backend ready on http://${HOST}:${PORT} (seed: ${result})`);
}

main().catch(err => {
  console.error(err);
  process.exit(1);
});
