/*
 * VM stand-in: the link step. On the VM, the library's native methods and the System members it
 * calls are the VM's own; on HotSpot they are not there. After the compile, this writes
 * target/patch from the compiled classes, all but java/lang/**, giving each native method that
 * Natives stands in for a body that calls it, and sending each call to a java.lang.System member
 * that HotSpot's System lacks to Natives. It runs on the JDK, with ASM.
 *
 * Usage: java vm.Link <classes directory> <patch directory>
 */
package vm;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class Link {

	private static final String NATIVES = Type.getInternalName(Natives.class);

	private static final String SYSTEM = "java/lang/System";

	private Link() {
	}

	public static void main(String[] args) throws IOException {
		Path classes = Paths.get(args[0]);
		Path patch = Paths.get(args[1]);
		Set<String> standIns = methods(Natives.class);
		Set<String> hostSystem = methods(System.class);
		List<Path> files;
		try (Stream<Path> walk = Files.walk(classes)) {
			files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		for (Path file : files) {
			String name = classes.relativize(file).toString().replace('\\', '/');
			if (name.startsWith("java/lang/")) {
				continue;
			}
			byte[] bytes = Files.readAllBytes(file);
			if (name.endsWith(".class")) {
				bytes = link(bytes, standIns, hostSystem);
			}
			write(patch.resolve(name), bytes);
		}
		try (InputStream in = Link.class.getResourceAsStream("Natives.class")) {
			write(patch.resolve(NATIVES + ".class"), in.readAllBytes());
		}
	}

	/** Name and descriptor of each method that <code>c</code> declares. */
	private static Set<String> methods(Class<?> c) {
		Set<String> methods = new HashSet<>();
		for (Method method : c.getDeclaredMethods()) {
			methods.add(method.getName() + Type.getMethodDescriptor(method));
		}
		return methods;
	}

	private static void write(Path path, byte[] bytes) throws IOException {
		Files.createDirectories(path.getParent());
		Files.write(path, bytes);
	}

	private static byte[] link(byte[] bytes, Set<String> standIns, Set<String> hostSystem) {
		ClassReader reader = new ClassReader(bytes);
		ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
		reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {

			@Override
			public MethodVisitor visitMethod(int access, String name, String descriptor, String signature,
					String[] exceptions) {
				boolean standIn = (access & Opcodes.ACC_NATIVE) != 0 && (access & Opcodes.ACC_STATIC) != 0
						&& standIns.contains(name + descriptor);
				if (!standIn) {
					return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, descriptor, signature, exceptions)) {

						@Override
						public void visitMethodInsn(int opcode, String owner, String method, String methodDescriptor,
								boolean isInterface) {
							if (owner.equals(SYSTEM) && !hostSystem.contains(method + methodDescriptor)) {
								if (!standIns.contains(method + methodDescriptor)) {
									throw new IllegalStateException("no stand-in for System." + method + methodDescriptor);
								}
								owner = NATIVES;
							}
							super.visitMethodInsn(opcode, owner, method, methodDescriptor, isInterface);
						}
					};
				}
				MethodVisitor body = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, descriptor, signature, exceptions);
				body.visitCode();
				int slot = 0;
				for (Type argument : Type.getArgumentTypes(descriptor)) {
					body.visitVarInsn(argument.getOpcode(Opcodes.ILOAD), slot);
					slot += argument.getSize();
				}
				body.visitMethodInsn(Opcodes.INVOKESTATIC, NATIVES, name, descriptor, false);
				body.visitInsn(Type.getReturnType(descriptor).getOpcode(Opcodes.IRETURN));
				body.visitMaxs(0, 0);
				body.visitEnd();
				return null;
			}
		}, 0);
		return writer.toByteArray();
	}
}
