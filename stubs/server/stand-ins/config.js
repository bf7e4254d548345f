// Stand-in for the server that hosts the app's remote config file. ConfigCache GETs
// R.string.config_update_url + "/config.json" about 10 s after start and, when the body's MD5
// differs from its stored copy, stores it and shows RestartAlertDialogActivity.
//   GET    /config/config.json  data/config.json (keep it identical to src/main/assets/config.json)
//   POST   /config/config.json  replaces what GET serves, in memory (body taken as text), for tests
//   DELETE /config/config.json  serves the file again
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const express = require('express');

module.exports = function configStandIn(dataDir) {
  const file = path.join(dataDir, 'config.json');
  const appCopy = path.join(dataDir, '..', '..', '..', 'src', 'main', 'assets', 'config.json');
  if (fs.existsSync(appCopy) && fs.readFileSync(appCopy, 'utf8') !== fs.readFileSync(file, 'utf8')) {
    console.warn(`warning: ${file} differs from ${appCopy}: the app will see a config update`);
  }

  const replaced = {};
  const router = express.Router();
  const md5 = text => crypto.createHash('md5').update(text).digest('hex');

  router.get('/:name', (req, res) => {
    const text = replaced[req.params.name] ??
      (req.params.name === 'config.json' ? fs.readFileSync(file, 'utf8') : null);
    if (text === null) return res.status(404).type('text/plain').send('Not Found');
    res.type('application/json').send(text);
  });
  router.post('/:name', express.text({ type: '*/*', limit: '1mb' }), (req, res) => {
    const text = typeof req.body === 'string' ? req.body : '';
    replaced[req.params.name] = text;
    res.json({ name: req.params.name, bytes: Buffer.byteLength(text), md5: md5(text) });
  });
  router.delete('/:name', (req, res) => {
    delete replaced[req.params.name];
    res.json({ name: req.params.name, restored: true });
  });
  return router;
};
