/*
 * Fixed list of four server host names; the last two are test servers.
 */
package app.network;

public interface ServerHosts {

    String[] hosts = {
            "dsu.service.example",
            "dsc.service.example",
            "dsu-test.service.example",//测试服
            "dsc-test.service.example",//测试服
    };

}
