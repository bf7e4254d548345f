// Stand-in for an email service (Parse Server's emailAdapter). Nothing is sent: each mail
// (password reset, email verification, any other) is appended as one JSON line to the mail log,
// stubs/server/.run/mail.log by default (MAIL_LOG overrides), so tests can read the link.
const fs = require('fs');
const path = require('path');

function MailLogAdapter(options) {
  const file = options.file;
  fs.mkdirSync(path.dirname(file), { recursive: true });

  function record(kind, to, subject, text, link) {
    const line = { time: new Date().toISOString(), kind, to, subject, text };
    if (link) line.link = link;
    fs.appendFileSync(file, JSON.stringify(line) + '\n');
    return Promise.resolve();
  }

  return {
    sendVerificationEmail({ link, appName, user }) {
      return record('verification', user.get('email') || user.get('username'),
        `Please verify your e-mail for ${appName}`,
        `Hi,\n\nYou are being asked to confirm the e-mail address ${user.get('email')} with ${appName}\n\n` +
        `Click here to confirm it:\n${link}`, link);
    },
    sendPasswordResetEmail({ link, appName, user }) {
      return record('passwordReset', user.get('email') || user.get('username'),
        `Password Reset for ${appName}`,
        `Hi,\n\nYou requested to reset your password for ${appName}.\n\n` +
        `Click here to reset it:\n${link}`, link);
    },
    sendMail({ to, subject, text }) {
      return record('mail', to, subject, text);
    },
  };
}

module.exports = MailLogAdapter;
