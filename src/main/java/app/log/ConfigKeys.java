/*
 * Holds two constant string arrays: the names of configuration keys and a set of device model
 * codes.
 */
package app.log;

public class ConfigKeys {
    public static final String[] configKeys = {
            "com_transsion_scanningrecharger_recharge_validate_config",
            "com_transsion_scanningrecharger_recharge_config",
            "com_transsion_scanningrecharger_medicine_config",
            "com_transsion_scanningrecharger_translate_enable",
            "com_transsion_scanningrecharger_translate_model"
    };
    public static final String[] modelCodes = {
            "CE9", "X687", "X692", "X683"
    };
}
