-- Schema der Datenbank "pegeldaten" in der einfachsten lauffähigen Form:
-- die Tabellen, die die Importer schreiben, leeren oder lesen.

CREATE SCHEMA IF NOT EXISTS pegeldaten;
CREATE SCHEMA IF NOT EXISTS ohyd;

-- Hydras-Importer: Abflusskurven
CREATE TABLE pegeldaten.ak (id serial PRIMARY KEY, messtellen_nr bigint, kurve text);
CREATE TABLE pegeldaten.ak_wert (kurve bigint, w double precision, q double precision);
CREATE TABLE pegeldaten.ak_gueltigkeit (messtellen_nr bigint, kurve bigint, von timestamp, bis timestamp);

-- Hydras-Importer: Zeitreihen, je Zieltabelle eine Tabelle
CREATE TABLE pegeldaten.w (messtellen_nr bigint, zeit timestamp, w double precision);
CREATE TABLE pegeldaten.w_haupt (messtellen_nr bigint, zeit timestamp, w double precision);
CREATE TABLE pegeldaten.w_redundanzsystem (messtellen_nr bigint, zeit timestamp, w double precision);
CREATE TABLE pegeldaten.w_korrektur (messtellen_nr bigint, von timestamp, delta_w double precision);
CREATE TABLE pegeldaten.w_hand_haupt (messtellen_nr bigint, zeit timestamp, w double precision);
CREATE TABLE pegeldaten.w_system_haupt (messtellen_nr bigint, zeit timestamp, w double precision);
CREATE TABLE pegeldaten.w_max (messtellen_nr bigint, zeit timestamp, w double precision);
CREATE TABLE pegeldaten.w_temp_reihen (reihen_nr bigint, zeit timestamp, w double precision);
CREATE TABLE pegeldaten.q (messtellen_nr bigint, zeit timestamp, q double precision);
CREATE TABLE pegeldaten.q_haupt (messtellen_nr bigint, zeit timestamp, q double precision);
CREATE TABLE pegeldaten.q_redundanz (messtellen_nr bigint, zeit timestamp, q double precision);
CREATE TABLE pegeldaten.q_korrektur (messtellen_nr bigint, zeit timestamp, q double precision);
CREATE TABLE pegeldaten.q_hand_haupt (messtellen_nr bigint, zeit timestamp, q double precision);
CREATE TABLE pegeldaten.q_system_haupt (messtellen_nr bigint, zeit timestamp, q double precision);
CREATE TABLE pegeldaten.q_temp_reihen (reihen_nr bigint, zeit timestamp, q double precision);
CREATE TABLE pegeldaten.z_eta (messtellen_nr bigint, zeit timestamp, wert double precision);
CREATE TABLE pegeldaten.z_wassertemperatur (messtellen_nr bigint, zeit timestamp, wert double precision);
CREATE TABLE pegeldaten.z_batteriespannung (messtellen_nr bigint, zeit timestamp, wert double precision);
CREATE TABLE pegeldaten.z_niederschlag (messtellen_nr bigint, zeit timestamp, wert double precision);
CREATE TABLE pegeldaten.q_temp_reihen_definition (id serial PRIMARY KEY, messtellen_nr bigint, name text, beschreibung text, geloescht integer);
CREATE TABLE pegeldaten.z_pegelnotiz_haupt (messtellen_nr bigint, notiz bigint, zeit timestamp, notiztext text);

-- Hydras-Importer: Messstellen, Eigentümer und Betreiber
CREATE TABLE ohyd.messtelle_pegel (messtellen_nr bigint, standort text, gewaesser text, status integer, gwb_nr bigint, messnetz integer, bemerkung_allgemein text);
CREATE TABLE ohyd.sl_gwd (gwd_nr bigint, gwd_kurzname text, gwd_langname text);
CREATE TABLE ohyd.sl_gwb (gwb_nr bigint, gwd_nr bigint, gwb_kurzname text, gwb_langname text);
