/*
 * Base for the service-side IServiceClient implementation, built on BaseStub with a null interface
 * name.
 */
package play.services.client;

import ipc.BaseStub;

/**
 * ServiceClient implementation
 */
public abstract class ServiceStub extends BaseStub implements IServiceClient
{
    public static final int DEFAULT_CODE = 0;

    protected ServiceStub() {
        super(null);
    }
}
