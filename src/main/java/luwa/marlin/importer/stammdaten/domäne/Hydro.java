package luwa.marlin.importer.stammdaten.domäne;

public class Hydro {
    public int hydrologisches_messnetz_nr;

    public Hydro(int hydrologisches_messnetz_nr) {
        this.hydrologisches_messnetz_nr = hydrologisches_messnetz_nr;
    }
}
