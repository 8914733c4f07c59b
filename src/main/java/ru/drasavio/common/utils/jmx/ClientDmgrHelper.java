/*
 * Extends ClientHelper; its own private clientLoader hides the inherited field.
 */
package ru.drasavio.common.utils.jmx;

import java.util.ServiceLoader;

public class ClientDmgrHelper extends ClientHelper {

    private static ServiceLoader<Client> clientLoader = ServiceLoader.load(Client.class);


}
