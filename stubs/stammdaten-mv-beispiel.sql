-- Stand-in für die alte Datenbank "Stammdaten MV": einige Beispielpegel für den Start laut README.

INSERT INTO public.psdb_st_wrrl_wasserkoerper VALUES (1, 'WP-0100'), (2, 'EL-0200');

INSERT INTO public.psdb_dt_pegel (id, pegelkennzahl, bezeichnung, gewaesser, bemerkungen, stillgelegt, vorgaengerpegel, beobachtungsbeginn,
    pnp, pnp_system, zustaendigkeit, zustaendigkeit2, gebietskennzahl, bearbeitungsgebiet, wsv_id, flussgebietskennzahl, fg_einheit,
    wrrl_wasserkoerper, station, gewaesserkennzahl, einzugsgebiet, flaeche_mv, dlm25w, pegeltyp, messung_w, messung_q, messung_t,
    alarmstufe1, alarmstufe2, alarmstufe3, alarmstufe4, rechtswert, hochwert, hwmdvo, jahrbuchpegel, mobil, aufg_lsp, aufg_oper,
    aufg_wmb, aufg_guet, aufg_ref, aufg_hydro, aufg_abfl, aufg_ezg, erlasspegel, online, datensammler, datenfernuebertragung,
    redundanz_dfue_ds, lattenpegel, schreibpegel, ultraschall, ostseerueckstau)
VALUES
    (1, 100001, 'Rostock', 'Warnow', 'Hauptpegel', false, NULL, 1950, -5.1, 6, 2, 2, 9610, 3, 0, 96, 2, 1, 12.5, 9610, 3024.5, 3024.5,
     true, 201, true, true, false, 450, 500, 550, NULL, 4512345, 5987654, true, true, false, false, true, false, false, false, false,
     false, false, false, true, 1, 1, 0, 1, 0, 1, 1),
    (2, 100002, 'Bützow', 'Warnow', NULL, false, 1, 1975, 1.2, 1, 3, 3, 9612, 3, 0, 96, 2, 1, 40.0, 9612, 1500.0, 1500.0,
     false, 203, true, false, false, NULL, NULL, NULL, NULL, 4500000, 5950000, false, true, false, false, false, true, false, false,
     false, false, false, false, false, 1, 0, 0, 0, 1, 0, 0),
    (3, 100003, 'Dömitz', 'Elde', 'stillgelegt', true, NULL, NULL, 10.0, 4, 5, 5, 5930, 4, 17, 59, 3, 2, 3.0, 5930, 3000.0, 2000.0,
     true, 205, true, true, true, 300, NULL, NULL, NULL, 4400000, 5900000, false, false, true, false, false, false, false, false,
     false, false, false, false, false, 0, 0, 0, 0, 0, 0, 0);

INSERT INTO public.psdb_dt_fotos VALUES (1, 'rostock_2020.jpg'), (1, 'foto_vorschau_rostock.jpg');

INSERT INTO public.psdb_mv_zeitreihen VALUES (1, 1, 2023), (1, 2, 2023), (2, 1, 2019);
