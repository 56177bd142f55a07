/*
 * Turns a duplicate-PKZ cell into a skip when it contains "kein import" in any letter case, and
 * into an import otherwise, including for empty text.
 */
package luwa.marlin.importer.hydras.domaene;

public enum ZuordnungPKZDoppelt
{
    keinImportAnderesStALU,
    importieren;

    public static ZuordnungPKZDoppelt ausZellinhalt(String zellinhalt)
    {
        if (zellinhalt.toLowerCase().contains("kein import"))
        {
            return keinImportAnderesStALU;
        }
        return importieren;
    }
}
