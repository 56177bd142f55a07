/*
 * Copies master data from the old stammdaten source, read through PegelRepository, into the
 * pegeldaten database, written through the general, kerndaten and arbeitsplatz repositories.
 * importStammdaten is the single entry point: it first calls deleteAllStammdaten, then saves
 * stations, the kerndaten group, the arbeitsplatz group and the Betriebspegel data, and finally
 * refreshes materialized views. Each step loads one list and passes it unchanged to one or more
 * save methods. An exception from any repository propagates out of importStammdaten, so the steps
 * before it have already written and the rest do not run.
 */
package luwa.marlin.importer.stammdaten;

import java.util.List;

import luwa.marlin.importer.stammdaten.domaene.Alarme;
import luwa.marlin.importer.stammdaten.domaene.Aufgaben;
import luwa.marlin.importer.stammdaten.domaene.Beobachtung;
import luwa.marlin.importer.stammdaten.domaene.Betriebspegel;
import luwa.marlin.importer.stammdaten.domaene.Bilder;
import luwa.marlin.importer.stammdaten.domaene.Festpunkte;
import luwa.marlin.importer.stammdaten.domaene.Funktion;
import luwa.marlin.importer.stammdaten.domaene.Geographie;
import luwa.marlin.importer.stammdaten.domaene.Hauptwerte;
import luwa.marlin.importer.stammdaten.domaene.Logger;
import luwa.marlin.importer.stammdaten.domaene.LoggerKommunikation;
import luwa.marlin.importer.stammdaten.domaene.Messgeraet;
import luwa.marlin.importer.stammdaten.domaene.Nullpunkte;
import luwa.marlin.importer.stammdaten.domaene.Pegelbezeichnungen;
import luwa.marlin.importer.stammdaten.domaene.Referenz;
import luwa.marlin.importer.stammdaten.domaene.Rueckstau;
import luwa.marlin.importer.stammdaten.domaene.Status;
import luwa.marlin.importer.stammdaten.domaene.Verwaltung;
import luwa.marlin.importer.stammdaten.domaene.Vorgaenger;
import luwa.marlin.importer.stammdaten.repository.pegeldaten.ArbeitsplatzRepository;
import luwa.marlin.importer.stammdaten.repository.pegeldaten.GeneralRepository;
import luwa.marlin.importer.stammdaten.repository.pegeldaten.KerndatenRepository;
import luwa.marlin.importer.stammdaten.repository.stammdatenMV.PegelRepository;

/**
 * Holds no state besides the four repositories, so one instance can run importStammdaten again,
 * starting each run with the delete.
 */
public class Importer {
    /**
     * Pegeldaten-side repository used for the delete, stations, images, the Betriebspegel load and
     * the view refresh.
     */
    private final GeneralRepository generalRepository;
    private final KerndatenRepository kerndatenRepository;
    private final ArbeitsplatzRepository arbeitsplatzRepository;
    /**
     * Source side: every list comes from here except Betriebspegel, which is loaded through
     * generalRepository.
     */
    private final PegelRepository pegelRepository;


    /**
     * Only stores the repositories, so constructing an Importer touches no database.
     */
    public Importer(
            GeneralRepository generalRepository,
            KerndatenRepository kerndatenRepository,
            ArbeitsplatzRepository arbeitsplatzRepository,
            PegelRepository pegelRepository
    ) {
        this.generalRepository = generalRepository;
        this.kerndatenRepository = kerndatenRepository;
        this.arbeitsplatzRepository = arbeitsplatzRepository;
        this.pegelRepository = pegelRepository;
    }



    /**
     * The order is fixed: delete, stations, kerndaten, arbeitsplatz, Betriebspegel, views. The
     * view refresh must stay last so the views are built from every row written before it.
     */
    public void importStammdaten() {
        System.out.println("*** Import gestartet ***");
        // Lösche die Stammdaten in Pegeldaten
        generalRepository.deleteAllStammdaten();

        // Stations are saved right after the delete, before any other data.
        this.importMessstellen();

        this.importKerndaten();
        this.importArbeitsplatz();

        // Runs after kerndaten, so its designation, status and function entries are saved after
        // those copied from PegelRepository.
        this.importBetriebspegel();

        this.refreshMaterializedViews();


        System.out.println("*** Import beendet ***");
    }

    /**
     * Loads a single Betriebspegel object from the pegeldaten side, not from PegelRepository, and
     * passes its four fields to the same save methods used by importMessstellen,
     * importPegelbezeichnung, importStatus and importFunktion.
     */
    private void importBetriebspegel() {
        System.out.println("* Import Betriebspegel *");

       Betriebspegel betriebspegel = generalRepository.ladeBetriebspegel();
       // Goes through speichereMessstellen, the same method importMessstellen calls with the
       // source station list.
       generalRepository.speichereMessstellen(betriebspegel.messstelle);
       kerndatenRepository.speicherePegelbezeichnungen(betriebspegel.pegelbezeichnung);
       kerndatenRepository.speichereStatus(betriebspegel.status);
       kerndatenRepository.speichereFunktion(betriebspegel.funktion);

    }

    private void refreshMaterializedViews() {
        this.generalRepository.refreshMaterializedViews();
    }


    /**
     * Stations arrive as a plain list of integers and are stored through generalRepository, not
     * kerndatenRepository.
     */
    private void importMessstellen() {
        List<Integer> messstellen = pegelRepository.ladeMessstellen();
        generalRepository.speichereMessstellen(messstellen);
    }

    /**
     * Runs the kerndaten steps in this order. All of them write through kerndatenRepository except
     * importBilder, which writes through generalRepository.
     */
    private void importKerndaten(){
        importPegelbezeichnung();
        importStatus();
        importVerwaltung();
        importGeographie();
        importFunktion();
        importAufgaben();
        importPegelbau();
        importBeobachtung();
        importAlarme();
        importNullpunkte();
        importFestpunkte();
        importVorgängerhistorie();
        importBilder();
        importHauptwerteDurchfluss();
        importHauptwerteWasserstand();
        importHochwasserWiederkehr();
    }

    /**
     * Runs the arbeitsplatz steps in this order. Every step here that writes does so through
     * arbeitsplatzRepository.
     */
    private void importArbeitsplatz() {
        importLogger();
        importLoggerKommunikation();
        importMessgeraete();
        importMessgeraeteKommunikation();
        importReferenz();
        importSeilkrananlage();
        importPegelschau();
        importStandortqualität();
        importInspektionsfahr();
        importBeobachtungsblatt();
        importRelevanteWerte();
        importMassgeblicherGewaesserabschnitt();
        importProbealarme();
        importMassnahmen();
        importRueckstau();
    }



    private void importPegelbezeichnung() { //kerndaten
        // Loaded list goes to the save method unchanged; the other single-list steps below follow
        // the same load-then-save pattern.
        List<Pegelbezeichnungen> pegelbezeichnungen = pegelRepository.ladePegelbezeichnungen();
        kerndatenRepository.speicherePegelbezeichnungen(pegelbezeichnungen);
    }

    private void importStatus() {   //kerndaten
        List<Status> status = pegelRepository.ladeStatus();
        kerndatenRepository.speichereStatus(status);
    }

    private void importVerwaltung() {   //kerndaten
        List<Verwaltung> verwaltungen = pegelRepository.ladeVerwaltungen();
        kerndatenRepository.speichereVerwaltungen(verwaltungen);
    }

    private void importGeographie() {   //kerndaten
        List<Geographie> geographie = pegelRepository.ladeGeographie();
        kerndatenRepository.speichereGeographie(geographie);
    }

    private void importFunktion() {     //kerndaten
        List<Funktion> funktion= pegelRepository.ladeFunktion();
        kerndatenRepository.speichereFunktion(funktion);
    }

    private void importAufgaben() {     //kerndaten
        List<Aufgaben> aufgaben = pegelRepository.ladeAufgaben();
        kerndatenRepository.speichereAufgaben(aufgaben);
    }

    private void importPegelbau() {     //kerndaten, muss noch ausprogrammiert werden
    }

    private void importBeobachtung() {  //kerndaten
        List<Beobachtung> beobachtung = pegelRepository.ladeBeobachtung();
        kerndatenRepository.speichereBeobachtung(beobachtung);
    }

    private void importAlarme() {       //kerndaten
        List<Alarme> alarme = pegelRepository.ladeAlarme();
        kerndatenRepository.speichereAlarme(alarme);
    }

    private void importNullpunkte() {       //kerndaten
        List<Nullpunkte> nullpunkte = pegelRepository.ladeNullpunkte();
        kerndatenRepository.speichereNullpunkte(nullpunkte);
    }

    private void importFestpunkte() {       //kerndaten
        List<Festpunkte> festpunkte = pegelRepository.ladeFestpunkte();
        kerndatenRepository.speichereFestpunkte(festpunkte);
    }

    /**
     * One loaded list is written twice, once as predecessors and once as successors, so both
     * directions come from the same records.
     */
    private void importVorgängerhistorie() {    //kerndaten
        List<Vorgaenger> vorgänger = pegelRepository.ladeVorgänger();
        // Predecessors are saved before successors, from the same list object.
        kerndatenRepository.speichereVorgänger(vorgänger);
        kerndatenRepository.speichereNachfolger(vorgänger);
    }

    /**
     * Listed under kerndaten, but the images are written through generalRepository's
     * speichereBilderOHYD.
     */
    private void importBilder() {      //kerndaten
        List<Bilder> bilder = pegelRepository.ladeBilder();
        generalRepository.speichereBilderOHYD(bilder);
    }

    private void importHochwasserWiederkehr() {     //kerndaten, muss noch ausprogrammiert werden
    }

    /**
     * Water-level main values share the Hauptwerte type with the discharge values, but they use
     * their own load and save methods.
     */
    private void importHauptwerteWasserstand() {    //kerndaten
        List<Hauptwerte> hauptwerte = pegelRepository.ladeHauptwerteW();
        kerndatenRepository.speichereHauptwerteW(hauptwerte);
    }

    /**
     * importKerndaten calls this discharge step before the water-level step.
     */
    private void importHauptwerteDurchfluss() {  //kerndaten
        List<Hauptwerte> hauptwerte = pegelRepository.ladeHauptwerteQ();
        kerndatenRepository.speichereHauptwerteQ(hauptwerte);
    }

    /**
     * Logger here is the domain type from the stammdaten domaene package, not the logging
     * interface from hydras util.
     */
    private void importLogger() {   //arbeitsplatz
        List<Logger> logger = pegelRepository.ladeLogger();
        arbeitsplatzRepository.speichereLogger(logger);
    }

    private void importLoggerKommunikation() {  //arbeitsplatz
        // Logger communication records are loaded with ladeKommunikation and saved with
        // speichereKommunikation.
        List<LoggerKommunikation> kommunikation = pegelRepository.ladeKommunikation();
        arbeitsplatzRepository.speichereKommunikation(kommunikation);
    }

    private void importMessgeraete() {  //arbeitsplatz
        List<Messgeraet> messgeräte = pegelRepository.ladeMessgeraet();
        arbeitsplatzRepository.speichereMessgeraet(messgeräte);
    }

    private void importMessgeraeteKommunikation() {     //arbeitsplatz

    }

    private void importReferenz() {     //arbeitsplatz
        List<Referenz> referenz = pegelRepository.ladeReferenz();
        arbeitsplatzRepository.speichereReferenz(referenz);
    }

    private void importSeilkrananlage() {       //arbeitsplatz, muss noch ausprogrammiert werden
    }

    private void importPegelschau() {   //arbeitsplatz, muss noch ausprogrammiert werden

    }

    private void importStandortqualität() {     //arbeitsplatz, muss noch ausprogrammiert werden

    }

    private void importInspektionsfahr() {      //arbeitsplatz, muss noch ausprogrammiert werden
    }

    private void importBeobachtungsblatt() {        //arbeitsplatz, muss noch ausprogrammiert werden
    }

    private void importRelevanteWerte() {       //arbeitsplatz, muss noch ausprogrammiert werden

    }

    private void importMassgeblicherGewaesserabschnitt() {  //arbeitsplatz

    }

    private void importProbealarme() {      //arbeitsplatz, muss noch ausprogrammiert werden

    }

    private void importMassnahmen() {       //arbeitsplatz, muss noch ausprogrammiert werden

    }

    /**
     * Last arbeitsplatz step; Betriebspegel follows it in importStammdaten.
     */
    private void importRueckstau() {        //arbeitsplatz
        List<Rueckstau> rueckstau = pegelRepository.ladeRueckstau();
        arbeitsplatzRepository.speichereRueckstau(rueckstau);
    }
}
