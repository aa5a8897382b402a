package app.model;

/** The product config reply: app.api.response.ProductConfigResponse and its classes. */
public class ProductConfigResponse extends app.api.response.ProductConfigResponse {
}
