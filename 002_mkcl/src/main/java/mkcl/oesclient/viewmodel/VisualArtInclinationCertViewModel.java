package mkcl.oesclient.viewmodel;

public class VisualArtInclinationCertViewModel {
}
