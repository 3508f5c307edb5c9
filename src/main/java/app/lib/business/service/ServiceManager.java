package app.lib.business.service;

public class ServiceManager extends service.ServiceLocator {
}
