-- The app's content database, indiancons15012022.sqlite. The build runs this file through sqlite3
-- and ships the result as the app's asset; MyPersonalData copies it into the databases folder on
-- first use. Texts are written plainly here; the question, option, explanation and note columns
-- are stored as Base64 (the app decodes them), done by the statements at the end.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- catimg is the name of a mipmap resource.
CREATE TABLE category (_id INTEGER PRIMARY KEY, catname TEXT, catimg TEXT);
INSERT INTO category VALUES
 (1, 'संविधान का परिचय (Introduction)', 'cat_intro'),
 (2, 'अधिकार और कर्तव्य (Rights and Duties)', 'cat_rights'),
 (3, 'संसद (Parliament)', 'cat_parliament');

-- Lesson ids run from 1 to the count; score is the last quiz score, written by ResultActivity.
CREATE TABLE lesson (_id INTEGER PRIMARY KEY, catid INTEGER, lesson_name TEXT, lesson_name_eng TEXT, score INTEGER DEFAULT 0);
INSERT INTO lesson (_id, catid, lesson_name, lesson_name_eng) VALUES
 (1, 1, 'संविधान सभा', 'Constituent Assembly'),
 (2, 1, 'प्रस्तावना', 'Preamble'),
 (3, 2, 'मौलिक अधिकार', 'Fundamental Rights'),
 (4, 2, 'मौलिक कर्तव्य', 'Fundamental Duties'),
 (5, 3, 'संसद', 'Parliament');

-- A question row: content_type 'qu', the options a to d, ans the row id followed by the right
-- letter (made below), img '0' for no picture, explanation 'no' for none. No column is named qu:
-- the random quiz's content_type="qu" would then compare with that column, not the text 'qu'.
CREATE TABLE content (_id INTEGER PRIMARY KEY, lessonid INTEGER, content_type TEXT, question TEXT, img TEXT,
 opta TEXT, optb TEXT, optc TEXT, optd TEXT, ans TEXT, explanation TEXT);
INSERT INTO content VALUES
 (1, 1, 'qu', 'Who was the permanent President of the Constituent Assembly?', '0',
  'Dr. Rajendra Prasad', 'Dr. B. R. Ambedkar', 'Jawaharlal Nehru', 'Sardar Vallabhbhai Patel', 'a',
  'Dr. Rajendra Prasad was elected its permanent President on 11 December 1946.'),
 (2, 1, 'qu', 'Who was the Chairman of the Drafting Committee?', '0',
  'Jawaharlal Nehru', 'Dr. B. R. Ambedkar', 'K. M. Munshi', 'Dr. Rajendra Prasad', 'b',
  'The Drafting Committee was set up on 29 August 1947 with Dr. B. R. Ambedkar as its Chairman.'),
 (3, 1, 'qu', 'On which date did the Constitution of India come into force?', '0',
  '15 August 1947', '26 November 1949', '26 January 1950', '2 October 1950', 'c', 'no'),
 (4, 2, 'qu', 'With which words does the Preamble begin?', '0',
  'We, the citizens of India', 'We, the people of India', 'India, that is Bharat', 'The Union of India', 'b',
  'The Preamble begins with "We, the people of India".'),
 (5, 2, 'qu', 'Which amendment added the words Socialist, Secular and Integrity to the Preamble?', '0',
  '1st Amendment', '24th Amendment', '44th Amendment', '42nd Amendment', 'd',
  'The 42nd Amendment of 1976 added them.'),
 (6, 2, 'qu', 'Which of these is not an ideal named in the Preamble?', '0',
  'Justice', 'Liberty', 'Prosperity', 'Fraternity', 'c',
  'The Preamble names Justice, Liberty, Equality and Fraternity.'),
 (7, 3, 'qu', 'In which Part of the Constitution are the Fundamental Rights?', '0',
  'Part III', 'Part IV', 'Part II', 'Part V', 'a',
  'Articles 12 to 35 form Part III.'),
 (8, 3, 'qu', 'Which Article guarantees equality before the law?', '0',
  'Article 21', 'Article 14', 'Article 19', 'Article 32', 'b',
  'Article 14 guarantees equality before the law and the equal protection of the laws.'),
 (9, 3, 'qu', 'Which Article abolishes untouchability?', '0',
  'Article 15', 'Article 16', 'Article 17', 'Article 18', 'c',
  'Article 17 abolishes untouchability and forbids its practice in any form.'),
 (10, 4, 'qu', 'Which Article lists the Fundamental Duties?', '0',
  'Article 51A', 'Article 48A', 'Article 39A', 'Article 21A', 'a',
  'The Fundamental Duties are in Article 51A, Part IVA.'),
 (11, 4, 'qu', 'Which amendment added the Fundamental Duties?', '0',
  '44th Amendment', '86th Amendment', '73rd Amendment', '42nd Amendment', 'd',
  'The 42nd Amendment of 1976 added ten duties.'),
 (12, 4, 'qu', 'The Fundamental Duties were taken from the constitution of which country?', '0',
  'USA', 'Former USSR', 'Ireland', 'Canada', 'b', 'no'),
 (13, 5, 'qu', 'What is the Rajya Sabha also called?', '0',
  'Council of States', 'House of the People', 'Upper Assembly', 'Union Council', 'a',
  'The Rajya Sabha is the Council of States; the Lok Sabha is the House of the People.'),
 (14, 5, 'qu', 'What is the minimum age for a member of the Lok Sabha?', '0',
  '21 years', '25 years', '30 years', '35 years', 'b',
  'Article 84 sets 25 years for the Lok Sabha and 30 years for the Rajya Sabha.'),
 (15, 5, 'qu', 'Who presides over the Rajya Sabha?', '0',
  'The President', 'The Prime Minister', 'The Vice-President', 'The Speaker', 'c',
  'The Vice-President of India is the ex officio Chairman of the Rajya Sabha.');
UPDATE content SET ans = _id || ans;

-- A lesson's notes: a short question and its answer.
CREATE TABLE extraqu (_id INTEGER PRIMARY KEY, lessonid INTEGER, question TEXT, answer TEXT);
INSERT INTO extraqu VALUES
 (1, 1, 'When did the Constituent Assembly first meet?', '9 December 1946'),
 (2, 1, 'When was the Constitution adopted?', '26 November 1949, now kept as Constitution Day'),
 (3, 2, 'What does the Preamble declare India to be?', 'A Sovereign Socialist Secular Democratic Republic'),
 (4, 2, 'Is the Preamble a part of the Constitution?', 'Yes, as the Supreme Court held in the Kesavananda Bharati case (1973)'),
 (5, 3, 'What does Article 21 protect?', 'Life and personal liberty'),
 (6, 3, 'Which Article gives the right to constitutional remedies?', 'Article 32'),
 (7, 4, 'In which Part are the Fundamental Duties?', 'Part IVA'),
 (8, 4, 'Which amendment added the eleventh duty?', 'The 86th Amendment of 2002, on education of children from 6 to 14'),
 (9, 5, 'What does Parliament consist of?', 'The President, the Rajya Sabha and the Lok Sabha (Article 79)'),
 (10, 5, 'What is the term of the Lok Sabha?', 'Five years, unless dissolved sooner (Article 83)');

-- status 1 turns the answer sounds on.
CREATE TABLE voice (status INTEGER);
INSERT INTO voice VALUES (1);

-- Alerts, written by the messaging service; status '0' unread, '1' read.
CREATE TABLE alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, message TEXT NOT NULL,
 link TEXT, type TEXT, dated TEXT, status TEXT, activity TEXT, extras TEXT, notiid TEXT, notiuniqueid INTEGER);
INSERT INTO alerts (title, message, link, type, dated, status, activity, extras, notiid, notiuniqueid) VALUES
 ('Welcome', 'Study the Constitution lesson by lesson, then try the <b>random quiz</b>.', '', 'alert', '15.01.2022', '0', '', '', 'welcome', 0),
 ('Constitution Day', 'India marks Constitution Day on <b>26 November</b>. Read the text at https://legislative.gov.in/constitution-of-india', '', 'alert', '26.11.2022', '0', '', '', 'day', 0);

-- Base64 of every text to be stored encoded: each step turns three bytes (six hex digits) of the
-- UTF-8 text into four characters, with '=' padding at the end.
CREATE TEMP TABLE plain (k TEXT PRIMARY KEY);
INSERT OR IGNORE INTO plain SELECT question FROM content UNION SELECT opta FROM content UNION SELECT optb FROM content
 UNION SELECT optc FROM content UNION SELECT optd FROM content UNION SELECT explanation FROM content
 UNION SELECT question FROM extraqu UNION SELECT answer FROM extraqu;
CREATE TEMP TABLE b64 (k TEXT PRIMARY KEY, v TEXT);
INSERT INTO b64
WITH RECURSIVE s(k, h, out, n, b) AS (
  SELECT k, hex(k), '', 0, 0 FROM plain
  UNION ALL
  SELECT k, substr(h, 7),
   out || CASE WHEN b = 0 THEN '' ELSE
     substr(a, (n >> 18) % 64 + 1, 1) || substr(a, (n >> 12) % 64 + 1, 1)
     || CASE WHEN b > 1 THEN substr(a, (n >> 6) % 64 + 1, 1) ELSE '=' END
     || CASE WHEN b > 2 THEN substr(a, n % 64 + 1, 1) ELSE '=' END END,
   (instr(x, substr(h, 1, 1)) - 1) * 1048576 + (instr(x, substr(h, 2, 1)) - 1) * 65536
    + (instr(x, substr(h, 3, 1)) - 1) * 4096 + (instr(x, substr(h, 4, 1)) - 1) * 256
    + (instr(x, substr(h, 5, 1)) - 1) * 16 + (instr(x, substr(h, 6, 1)) - 1),
   length(substr(h, 1, 6)) / 2
  FROM s, (SELECT 'ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/' AS a, '0123456789ABCDEF' AS x)
  WHERE h <> '' OR b > 0
)
SELECT k, out FROM s WHERE h = '' AND b = 0;

-- 'no' stays as it is: the app takes it for "no explanation".
UPDATE content SET question = (SELECT v FROM b64 WHERE k = question), opta = (SELECT v FROM b64 WHERE k = opta),
 optb = (SELECT v FROM b64 WHERE k = optb), optc = (SELECT v FROM b64 WHERE k = optc),
 optd = (SELECT v FROM b64 WHERE k = optd),
 explanation = CASE explanation WHEN 'no' THEN 'no' ELSE (SELECT v FROM b64 WHERE k = explanation) END;
UPDATE extraqu SET question = (SELECT v FROM b64 WHERE k = question), answer = (SELECT v FROM b64 WHERE k = answer);
