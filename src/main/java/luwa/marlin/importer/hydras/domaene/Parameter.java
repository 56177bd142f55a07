/*
 * Distinguishes the two quantities W and Q. Each constant supplies fixed table and column names
 * through constant-specific method bodies.
 */
package luwa.marlin.importer.hydras.domaene;

public enum Parameter {

    W {
        @Override
        public String tabelleHauptsystem() {
            return "w_haupt";
        }

        @Override
        public String spaltenname() {
            // The column name is the lower-case constant name: w here, and q for Q.
            return "w";
        }

        @Override
        public String tabelleWeitereZeitreihen() {
            return "w_temp";
        }

        @Override
        public String tabelleWeitereZeitreihenDefinition() {
            return "q_temp_reihen_definition";
        }
    },
    Q {
        @Override
        public String tabelleHauptsystem() {
            return "q_haupt";
        }

        @Override
        public String spaltenname() {
            return "q";
        }

        @Override
        public String tabelleWeitereZeitreihen() {
            return "q_temp_reihen";
        }

        @Override
        public String tabelleWeitereZeitreihenDefinition() {
            return "q_temp_reihen_definition";
        }
    };

    /**
     * Because these four methods are abstract, every constant must override all of them; adding a
     * constant without doing so fails to compile.
     */
    public abstract String tabelleHauptsystem();
    public abstract String spaltenname();
    public abstract String tabelleWeitereZeitreihen();
    public abstract String tabelleWeitereZeitreihenDefinition();
}
