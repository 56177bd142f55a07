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

-- Stammdaten-Importer: Metadaten und Messstellen
CREATE TABLE pegeldaten.sd_metadaten (id serial PRIMARY KEY, messstelle_nr integer, kategorie_id integer, ersteller_nr integer, erfasst_am date, bemerkung text);
CREATE TABLE pegeldaten.sd_messstellen (messstelle_nr integer);
CREATE TABLE pegeldaten.sl_flussgebiet (flussgebiet_nr integer, flussgebiet text);

-- Stammdaten-Importer: Kerndaten
CREATE TABLE pegeldaten.sd_kd_pegelbezeichnung (metadaten_id integer, gueltig_von timestamp, standort text, gewaesser text);
CREATE TABLE pegeldaten.sd_kd_status (metadaten_id integer, gueltig_von timestamp, status integer, allgemeiner_hinweistext text);
CREATE TABLE pegeldaten.sd_kd_verwaltung (metadaten_id integer, gueltig_von timestamp, bearbeitungsgebiet_nr integer, gebietskennzahl bigint, flussgebiet_nr integer,
    flussgebietskennzahl bigint, wrrl_wk text, wsv_id integer, betreiber_nr integer, eigentuemer_nr integer);
CREATE TABLE pegeldaten.sd_kd_geographie (metadaten_id integer, gueltig_von timestamp, einzugsgebiet real, einzugsgebiet_bundesland real, quelle_einzugsgebiet_nr integer,
    gewaesserkennzahl bigint, stationierung real);
CREATE TABLE pegeldaten.sd_kd_funktion (metadaten_id integer, gueltig_von timestamp, pegeltyp_nr integer, messnetz_nr integer);
CREATE TABLE pegeldaten.sd_kd_aufgaben (id serial PRIMARY KEY, metadaten_id integer, gueltig_von timestamp);
CREATE TABLE pegeldaten.sd_aufgaben_sonstige (aufgaben_id integer, sonstige_nr integer);
CREATE TABLE pegeldaten.sd_aufgaben_hydrolog_messnetz (aufgaben_id integer, hydrologisches_messnetz_nr integer);
CREATE TABLE pegeldaten.sd_kd_pegelbau (metadaten_id integer, gueltig_von timestamp);
CREATE TABLE pegeldaten.sd_kd_beobachtung (metadaten_id integer, gueltig_von timestamp, beobachtung_nr integer);
CREATE TABLE pegeldaten.sd_kd_alarme (id serial PRIMARY KEY, metadaten_id integer, gueltig_von timestamp);
CREATE TABLE pegeldaten.sd_alarme_werte (alarme_id integer, meldewert integer, typ_nr integer, hmo_nr integer);
CREATE TABLE pegeldaten.sd_kd_vermessung_nullpunkte (metadaten_id integer, gueltig_von timestamp, pegelnullpunkt_vermessungsergebnis real,
    vermessungssystem_vermessungsergebnis_nr integer, pegelnullpunkt real, vermessungssystem_nr integer);
CREATE TABLE pegeldaten.sd_kd_vermessung_festpunkte (id serial PRIMARY KEY, metadaten_id integer, gueltig_von timestamp);
CREATE TABLE pegeldaten.sd_festpunkte_werte (festpunkte_id integer, nr integer, rechtswert integer, hochwert integer, massgeblich_nr integer);
CREATE TABLE pegeldaten.sd_kd_kette_vorgaengerhistorie (metadaten_id integer, gueltig_von timestamp, vorgaenger_nr integer, nachfolger_nr integer);
CREATE TABLE pegeldaten.sd_kd_hauptwerte_wasserstand (metadaten_id integer, gueltig_von timestamp, bezugsperiode_von integer, bezugsperiode_bis integer,
    nw integer, nw_jahr integer, mnw integer, mw integer, mhw integer, hw integer, hw_jahr integer, nnw integer, nnw_datum date, hhw integer, hhw_datum date);
CREATE TABLE pegeldaten.sd_kd_hauptwerte_durchfluss (metadaten_id integer, gueltig_von timestamp, bezugsperiode_von integer, bezugsperiode_bis integer,
    nq double precision, nq_jahr integer, mnq double precision, mq double precision, mhq double precision, hq double precision, hq_jahr integer,
    nnq double precision, nnq_datum date, hhq double precision, hhq_datum date);

-- Stammdaten-Importer: Arbeitsplatz
CREATE TABLE pegeldaten.sd_ap_mgt_logger (metadaten_id integer, gueltig_von timestamp, messsystem_nr integer);
CREATE TABLE pegeldaten.sd_ap_mgt_logger_kommunika (metadaten_id integer, gueltig_von timestamp, messsystem_nr integer, zugang text);
CREATE TABLE pegeldaten.sd_ap_mgt_messgeraet (metadaten_id integer, gueltig_von timestamp, messsystem_nr integer, parameter_nr integer, bezeichnung_nr integer);
CREATE TABLE pegeldaten.sd_ap_mgt_referenz (id serial PRIMARY KEY, metadaten_id integer, gueltig_von timestamp);
CREATE TABLE pegeldaten.sd_referenzen_werte (referenz_id integer, nr integer, art_nr integer);
CREATE TABLE pegeldaten.sd_ap_verfahranlagen_ska (metadaten_id integer, gueltig_von timestamp);
CREATE TABLE pegeldaten.sd_ap_rueckstau (metadaten_id integer, gueltig_von timestamp, art_nr integer);

-- Stammdaten-Importer: ohyd
CREATE TABLE ohyd.photos (gauging_station_id integer, image_file_name text);
CREATE TABLE ohyd.sl_vermessungssystem (vermessungssystem_nr integer, vermessungssystem text);
CREATE TABLE ohyd.sl_flussgebiet (flussgebiet_nr integer, flussgebiet text);
CREATE TABLE ohyd.sl_messgeraet_hersteller (messgeraet_hersteller_nr integer, messgeraet_hersteller text);
CREATE TABLE ohyd.sl_messgeraet_bezeichnung (messgeraet_bezeichnung_nr integer, messgeraet_messprinzip integer, messgeraet_hersteller integer);
CREATE TABLE ohyd.sl_sonderaufgabe (sonderaufgabe_nr integer, sonderaufgabe text);
CREATE TABLE ohyd.sl_pegeltyp (pegeltyp_nr integer, pegeltyp text, pegeltyp_wq text);

-- Stammdaten-Importer: Materialized Views, je eine schlichte Abfrage der Tabelle, für die sie steht
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_logger AS SELECT * FROM pegeldaten.sd_ap_mgt_logger;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_logger_kommunikation AS SELECT * FROM pegeldaten.sd_ap_mgt_logger_kommunika;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_massgeb_gewaesserab AS SELECT * FROM pegeldaten.sd_messstellen;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_messgeraet AS SELECT * FROM pegeldaten.sd_ap_mgt_messgeraet;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_messgeraet_kommunikation AS SELECT * FROM pegeldaten.sd_messstellen;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_nullpunkte AS SELECT * FROM pegeldaten.sd_kd_vermessung_nullpunkte;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_pegelbau AS SELECT * FROM pegeldaten.sd_kd_pegelbau;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_pegelschau AS SELECT * FROM pegeldaten.sd_messstellen;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_relevante_werte AS SELECT * FROM pegeldaten.sd_messstellen;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_ska AS SELECT * FROM pegeldaten.sd_ap_verfahranlagen_ska;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_standortqualitaet AS SELECT * FROM pegeldaten.sd_messstellen;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_vorgaengerhistorie AS SELECT * FROM pegeldaten.sd_kd_kette_vorgaengerhistorie;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_pegelbezeichnung AS SELECT * FROM pegeldaten.sd_kd_pegelbezeichnung;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_aufgaben AS SELECT * FROM pegeldaten.sd_kd_aufgaben;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_funktion AS SELECT * FROM pegeldaten.sd_kd_funktion;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_beobachtung AS SELECT * FROM pegeldaten.sd_kd_beobachtung;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_status AS SELECT * FROM pegeldaten.sd_kd_status;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_geographie AS SELECT * FROM pegeldaten.sd_kd_geographie;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_verwaltung AS SELECT * FROM pegeldaten.sd_kd_verwaltung;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_pegeldaten AS SELECT * FROM pegeldaten.sd_messstellen;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_hauptwerte_wasserstand AS SELECT * FROM pegeldaten.sd_kd_hauptwerte_wasserstand;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_hauptwerte_durchfluss AS SELECT * FROM pegeldaten.sd_kd_hauptwerte_durchfluss;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_hw_wiederkehr AS SELECT * FROM pegeldaten.sd_messstellen;
CREATE MATERIALIZED VIEW pegeldaten.mv_sd_rueckstau AS SELECT * FROM pegeldaten.sd_ap_rueckstau;
